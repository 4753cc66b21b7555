package com.ol.launcher.theme.store.config;

import android.content.Context;

import com.lib.http.HttpUtil;
import com.lib.http.ServerHost;
import com.ol.launcher.LauncherApplication;

/**
 * The theme config of the store: JSON with "themes", each with package_name, theme_name_cn/en,
 * theme_preview, new_hot_tag and apk_url.
 */
public final class ThemeConfigService {
    static final String CONFIG_URL = "http://theme.example/theme/theme_config_new.json";
    static final String PREFS = "theme_config";
    static final String KEY_CONFIG = "theme_config_new";

    private ThemeConfigService() {
    }

    /** Fetches the config; when that fails, the last one fetched, or null. */
    public static String getThemeConfigDataNew() {
        // The application context is used, since this runs on a worker thread with no view at
        // hand.
        Context context = LauncherApplication.getContext();
        try {
            String config = HttpUtil.request("GET", ServerHost.apply(CONFIG_URL), null);
            // Each successful fetch replaces the cached copy. commit writes synchronously, which
            // is fine on the worker thread.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY_CONFIG, config).commit();
            return config;
        } catch (Exception e) {
            // Offline, the last fetched config is returned; before any success, null.
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CONFIG, null);
        }
    }
}

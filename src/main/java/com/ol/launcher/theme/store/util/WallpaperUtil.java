package com.ol.launcher.theme.store.util;

import com.lib.http.HttpUtil;
import com.lib.http.ServerHost;
import com.ol.launcher.theme.store.beans.WallpaperDataBeans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The online wallpapers: a JSON list {"wallpapers":[{"url": ...}]}.
 */
public final class WallpaperUtil {
    static final String CONFIG_URL = "http://theme.example/wallpaper/wallpaper_config.json";

    private WallpaperUtil() {
    }

    /** The wallpaper list as fetched, or null. */
    public static String getOnLineWallpaperConfig() {
        try {
            // Unlike the theme config, nothing is cached, so any failure gives null.
            return HttpUtil.request("GET", ServerHost.apply(CONFIG_URL), null);
        } catch (Exception e) {
            return null;
        }
    }

    /** The wallpapers of the list, or null when it cannot be read. */
    public static List getOnLineWallpaperUri(String data) {
        // Callers pass non-null data. Only JSON errors are caught.
        try {
            JSONArray array = new JSONObject(data).getJSONArray("wallpapers");
            List list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                WallpaperDataBeans bean = new WallpaperDataBeans();
                // A missing url gives "", and the entry is still listed.
                bean.WallpaperUri = array.getJSONObject(i).optString("url");
                list.add(bean);
            }
            return list;
        } catch (JSONException e) {
            // One bad entry drops the whole list. The theme parser, by contrast, keeps the entries
            // before it.
            return null;
        }
    }
}

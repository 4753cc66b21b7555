package com.obrivio.impl.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obrivio.impl.model.AdEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's stored settings: app key, default ad count, the remote config and its update time,
 * and the stored click events.
 */
public final class SdkPrefs {
    /**
     * One private file holds every SDK setting. AdSettings reads the same file through prefs.
     */
    static final String PREFS = "obrivio";
    private static final String APP_KEY = "app_key";
    private static final String DEFAULT_ADS_NUM = "default_ads_num";
    private static final String CONFIG = "config";
    private static final String CONFIG_TIME = "config_time";
    private static final String OPTION_ENABLED = "option_enabled";
    private static final String EVENT_PREFIX = "event_";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getAppKey(Context context) {
        return prefs(context).getString(APP_KEY, null);
    }

    public static void saveAppKey(Context context, String appKey) {
        // apply writes to disk in the background, but a read later in the same process already
        // sees the value.
        prefs(context).edit().putString(APP_KEY, appKey).apply();
    }

    /**
     * The ad count of a load that asks for none; 1 until init stores another.
     */
    public static int getDefaultAdsNum(Context context) {
        return prefs(context).getInt(DEFAULT_ADS_NUM, 1);
    }

    public static void saveDefaultAdsNum(Context context, int adsNum) {
        prefs(context).edit().putInt(DEFAULT_ADS_NUM, adsNum).apply();
    }

    /**
     * Stores the event as JSON under its event key.
     */
    public static void saveAdEvent(SharedPreferences storage, AdEvent event) {
        // There is one entry per event key, so saving an event with an existing key replaces the
        // earlier one.
        storage.edit().putString(EVENT_PREFIX + event.eventKey, event.toJson()).apply();
    }

    /**
     * Splits a comma-separated list; empty for null or "".
     */
    public static List toList(String list) {
        // Inner empty items stay: "a,,b" gives [a, , b]. split drops trailing empties, so "a,b,"
        // gives [a, b]. The result is a new list the caller may change.
        return TextUtils.isEmpty(list) ? new ArrayList() : new ArrayList(Arrays.asList(list.split(",")));
    }

    public static String getSavedConfig(Context context) {
        return prefs(context).getString(CONFIG, null);
    }

    public static void saveConfig(Context context, String config) {
        prefs(context).edit().putString(CONFIG, config).apply();
    }

    public static long getConfigUpdateTime(Context context) {
        // 0 means no update time was ever stored.
        return prefs(context).getLong(CONFIG_TIME, 0L);
    }

    public static void saveConfigUpdateTime(Context context, long time) {
        prefs(context).edit().putLong(CONFIG_TIME, time).apply();
    }

    public static boolean isOptionEnabled(Context context) {
        // False until something stores the option.
        return prefs(context).getBoolean(OPTION_ENABLED, false);
    }
}

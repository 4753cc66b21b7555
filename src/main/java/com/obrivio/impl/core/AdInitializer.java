package com.obrivio.impl.core;

import android.content.Context;

import com.obrivio.BatAdConfig;
import com.obrivio.impl.NativeAdLoader;
import com.obrivio.impl.config.ConfigManager;
import com.obrivio.impl.util.AdSettings;
import com.obrivio.impl.util.SdkPrefs;

/**
 * Starts the SDK: stores the app key and the default ad count, and starts the remote config
 * with its scheduled refresh.
 */
public final class AdInitializer {
    private static Context appContext;

    public static void init(Context context, String appKey, BatAdConfig config) {
        // Only the application context is kept, so no Activity outlives its screen through this
        // static field.
        appContext = context.getApplicationContext();
        SdkPrefs.saveAppKey(appContext, appKey);
        // A missing config, or a count of 0 or less, leaves any stored default in place.
        if (config != null && config.getAdsNum() > 0) {
            SdkPrefs.saveDefaultAdsNum(appContext, config.getAdsNum());
        }
        ConfigManager.init(appContext);
    }

    /**
     * Refreshes the ad plan in the background, from the cache while it is valid. A String is
     * taken as the placement to fetch for. Does nothing before init.
     */
    public static void loadAd(Object moduleInfo) {
        if (appContext != null) {
            // Any argument other than a String fetches with a null placement.
            new NativeAdLoader(appContext).loadAdInternal(true, moduleInfo instanceof String ? (String) moduleInfo : null);
        }
    }

    /**
     * Drops the cached plan and the clicks recorded in memory.
     */
    public static void stopTracking(Context context) {
        com.obrivio.impl.request.PlanManager.clear();
        AdSettings.eventsByKey.clear();
        AdSettings.clickedCampIds.clear();
    }
}

package com.obrivio.impl.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Click records and excluded ads. The maps live for the process; storage keeps the events, and
 * excludedIdList is the stored comma-separated list of ad ids not to offer.
 */
public final class AdSettings {
    private static final String EXCLUDED_IDS = "excluded_ids";
    /**
     * These maps are static, so all callers share them, not just one instance.
     */
    public static final Map eventsByKey = new HashMap();
    public static final Map clickedCampIds = new HashMap();
    public static final Map excludedIds = new HashMap();
    private static AdSettings instance;

    public SharedPreferences storage;
    public String excludedIdList;

    private AdSettings(Context context) {
        storage = SdkPrefs.prefs(context);
        // Read once, at first use. Later writes to storage do not update this field.
        excludedIdList = storage.getString(EXCLUDED_IDS, "");
    }

    public static synchronized AdSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AdSettings(context.getApplicationContext());
        }
        return instance;
    }
}

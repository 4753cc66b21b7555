/*
 * Keeps one native-ad batch for the recent drawer and turns it into SuggestAppInfo entries. A load
 * starts only with network, a non-empty placement id and no batch loading or loaded.
 * RecentAdListener then sets LOADED or FAILED and stores the success time. Cache age compares that
 * stored time with ChargingVersionService.getFpCacheMins, and getAd starts a reload once it has
 * passed. Each load start also queues a handler message five minutes later.
 */
package com.ol.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;

import com.example.c.NetworkUtil;

import com.lib.ch.ChargingVersionService;
import com.lib.facebookad.AdManager;
import com.ol.launcher.SuggestAppInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FacebookRecommendManager {
    public static final String logTag = FacebookRecommendManager.class.getName();

    Context context;
    private RecentAdHandler handler;

    private static FacebookRecommendManager instance;

    /**
     * Written by RecentAdListener callbacks as well as by this class.
     */
    int state = RecentAdState.IDLE;

    /**
     * Static, so it outlives the instance and is changed by setPlacementId.
     */
    private static String placementId;
    /**
     * Caps both the batch request size and the number of entries toSuggestApps emits.
     */
    private static int maxAdCount = 2;
    private com.facebook.ads.aq adLoader;

    private final int messageWhat = 1001;

    private FacebookRecommendManager(Context context) {
        // Only the application context is kept, so the singleton does not hold the caller's
        // context.
        this.context = context.getApplicationContext();
        handler = new RecentAdHandler(this);

        setPlacementId(ChargingVersionService.getFbPidDrawerRecent(context));
        maxAdCount = 2;

        // Preloads only when no success was recorded or the last one is older than the cache time.
        if (isCacheExpired()) {
            loadAd(); // Preload ad.
        }
    }

    /**
     * Returns at most maxAdCount entries of type 102. Only entries whose iconBitmap is set right
     * after the Picasso request are kept. Example: a batch of 3 with maxAdCount 2 gives at most 2
     * entries, and fewer when icons are missing.
     */
    public static ArrayList toSuggestApps(Context context) {
        ArrayList appInfos = new ArrayList();

        FacebookRecommendManager facebookRecommendManager = getInstance(context);
        com.facebook.ads.aq ad = facebookRecommendManager.getAd();

        // When nothing is loaded here, it falls back to the shared AdManager.
        if (ad == null) {
            ad = AdManager.getInstance(context).getReadyAd();
        }

        if (ad != null && ad.a() > 0) {
            // The loop stops at the smaller of the batch size and maxAdCount.
            for (int i = 0; i < ad.a() && i < maxAdCount; i++) {
                com.facebook.ads.z nativeAd = ad.b();
                if (nativeAd != null) {
                    SuggestAppInfo appInfo = new SuggestAppInfo();
                    Picasso.with(context).load(nativeAd.c().a()).into(appInfo);// load icon from remote url
                    if (appInfo.iconBitmap != null) { // Ads whose icon failed to load are skipped.
                        appInfo.title = nativeAd.e();
                        appInfo.infoType = 102;
                        appInfo.mNativeAd = nativeAd;
                        appInfos.add(appInfo);
                    }
                }

            }
        }

        return appInfos;
    }

    /**
     * Any other value, including null or empty, replaces the id; an empty or null id then blocks
     * every loadAd.
     */
    public static void setPlacementId(String placementId) {
        if (TextUtils.equals(placementId, "-1")) { // built-in placement id.
            FacebookRecommendManager.placementId = "YOUR_FACEBOOK_PLACEMENT_ID";
        } else if (!TextUtils.equals(placementId, "0")) { // "0" keeps the current placement id.
            FacebookRecommendManager.placementId = placementId;
        }
    }

    /**
     * Not synchronized: the first caller's context builds the singleton and later contexts are
     * ignored.
     */
    public static FacebookRecommendManager getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookRecommendManager(context);
        }
        return instance;
    }

    public static ArrayList emptyList() {
        return new ArrayList();
    }

    private void loadAd() {
        boolean isNetConnected = NetworkUtil.isNetworkAvailable(context);
        // LOADED counts as busy too, so a loaded batch is only replaced after getAd resets state
        // to IDLE.
        boolean loading = state == RecentAdState.LOADED || state == RecentAdState.LOADING;
        if (!isNetConnected || loading || TextUtils.isEmpty(placementId)) {
            // not load ad.
        } else {
            RecentAdListener adListener = new RecentAdListener(this);
            // Each load creates a new loader that replaces the previous reference.
            adLoader = new com.facebook.ads.aq(context, placementId, maxAdCount);
            adLoader.a(adListener);
            state = RecentAdState.LOADING;
            adLoader.a(com.facebook.ads.ai.e);

            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = messageWhat;
                // 5 * 60 * 1000 = 300000 ms, five minutes after the load starts.
                handler.sendMessageDelayed(msg, 5 * 60 * 1000);
            }
        }
    }

    /**
     * Package-private so RecentAdListener can record the success time on load.
     */
    static void saveLoadSuccessTime(Context context) {
        context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE)
                .edit().putLong("pref_fb_ad_recent_suc_time", System.currentTimeMillis()).apply();
    }

    private boolean isCacheExpired() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        long successTime = sharedPreferences.getLong("pref_fb_ad_recent_suc_time", -1);
        int expireInMin = ChargingVersionService.getFpCacheMins(context);
        // A missing time (-1) counts as expired. Example: with a 30 minute cache and a success 31
        // minutes ago, 1860000 > 1800000, so the cache is expired.
        return (successTime < 0) || (System.currentTimeMillis() - successTime) > expireInMin * 60 * 1000;
    }

    /**
     * Returns null while idle, failed or loading. In LOADED it returns the current batch even when
     * it has expired, after starting a reload for later calls.
     */
    public final com.facebook.ads.aq getAd() {
        if (state == RecentAdState.IDLE || state == RecentAdState.FAILED) {
            if (isCacheExpired()) {
                loadAd();
            }
            return null;
        } else
        if (state == RecentAdState.LOADED) {
            com.facebook.ads.aq ad = adLoader;
            if (isCacheExpired()) {
                state = RecentAdState.IDLE;
                loadAd();
            }

            return ad;

        } else {
            return null;
        }
    }


}

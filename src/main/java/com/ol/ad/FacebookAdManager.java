/*
 * Keeps one process-wide holder of an aq object for a placement id read from
 * ChargingVersionService, with a state value (IDLE, LOADING, LOADED, ERROR) that FbAdPopupListener
 * moves on. The constructor starts the first load. getNativeAdsManager starts a new load from IDLE
 * or ERROR. When LOADED, it drops back to IDLE and reloads once the success time saved in shared
 * preferences is older than the configured cache minutes. Each load start also posts a delayed
 * message to FacebookAdHandler.
 */
package com.ol.ad;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.ads.at;
import com.lib.ch.ChargingVersionService;

public class FacebookAdManager {
    public static final String TAG = FacebookAdManager.class.getName();
    /**
     * Static, so any new instance overwrites it; an empty id stops loadAds from doing anything.
     */
    private static String placementId;
    private static int adCount = 2;
    private static FacebookAdManager instance;

    private com.facebook.ads.aq nativeAdsManager;
    private final int loadTimeoutWhat = 1001;
    private FacebookAdHandler handler;

    int state = AdState.IDLE;
    Context context;

    private FacebookAdManager(Context context) {
        this.context = context.getApplicationContext();
        this.handler = new FacebookAdHandler(this);

        // The values "-1" and "0" both count as no placement and become the empty string.
        String pid = ChargingVersionService.getFbPidUnlockEnterLauPop(context);
        if (!TextUtils.equals(pid, "-1") && !TextUtils.equals(pid, "0")) {
            placementId = pid;
        } else {
            placementId = "";
        }

        adCount = 2;

        loadAds();
    }

    /**
     * Creates the singleton lazily without locking, so it relies on calls from one thread. Only
     * the application context of the first caller is kept.
     */
    public static FacebookAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookAdManager(context);
        }

        return instance;
    }

    /**
     * Does nothing unless the package matches, no load is in flight or finished, and the id is
     * non-empty, so repeated calls while LOADING are no-ops.
     */
    private void loadAds() {
        if (ChargingVersionService.isPkgNameMatching(context)
                && state != AdState.LOADED
                && state != AdState.LOADING
                && !TextUtils.isEmpty(placementId)) {
            at listener = new FbAdPopupListener(this);
            nativeAdsManager = new com.facebook.ads.aq(context, placementId, adCount);
            nativeAdsManager.a(listener);
            state = AdState.LOADING;
            nativeAdsManager.a(com.facebook.ads.ai.e);

            // time the load out after five minutes
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = loadTimeoutWhat;
                handler.sendMessageDelayed(message, 1000 * 60 * 5);
            }
        }
    }

    public final com.facebook.ads.aq getNativeAdsManager() {
        if (state == AdState.IDLE || state == AdState.ERROR) {
            loadAds();
        } else if (state == AdState.LOADED) {
            // Keeps the current aq so the caller still gets it even if the reload below replaces
            // the field with a new one.
            com.facebook.ads.aq nativeAdsManager = this.nativeAdsManager;
            long lastSucTime = context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS)
                    .getLong("pref_fb_ad_charigng_popup_suc_time", -1);
            int cacheExpiredMins = ChargingVersionService.getFpCacheMins(context);
            // Counts as expired unless a saved time exists and falls within the window. With 30
            // cache minutes, a success 20 minutes ago keeps the cache, while 40 minutes ago or no
            // saved time (-1) forces a reload.
            boolean isCacheExpired = (lastSucTime >= 0 && System.currentTimeMillis() - lastSucTime <= cacheExpiredMins * 60 * 1000) ? false : true;
            if (isCacheExpired) {
                state = AdState.IDLE;
                loadAds();
            }

            return nativeAdsManager;
        }

        // Returns null whenever the state is not LOADED, including right after a load was started
        // here, so callers must handle null.
        return null;
    }
}

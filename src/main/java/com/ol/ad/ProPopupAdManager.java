/*
 * Holds one native-ad batch of up to two ads for the pro popup. Building the singleton starts a
 * load at once, and ProPopupAdListener reports LOADED or FAILED. getAd retries after idle or
 * failure. It returns a loaded batch and starts a reload once the saved success time is older than
 * the configured cache minutes.
 */
package com.ol.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;

import com.example.c.NetworkUtil;
import com.lib.ch.ChargingVersionService;

public class ProPopupAdManager {

    public static final String logTag = ProPopupAdManager.class.getName();

    Context context;
    private ProPopupAdHandler handler;

    private static ProPopupAdManager instance;

    int state = ProPopupAdState.IDLE;

    private static String placementId;
    private static int maxAdCount = 2;
    private com.facebook.ads.aq adLoader;

    private final int messageWhat = 1001;

    private ProPopupAdManager(Context context) {
        this.context = context.getApplicationContext();
        handler = new ProPopupAdHandler(this);

        String placementId = ChargingVersionService.getFbPidProPopup(context);
        // Both "-1" and "0" leave the id empty, which blocks every load.
        if (!TextUtils.equals(placementId, "-1") && !TextUtils.equals(placementId, "0")) {
            ProPopupAdManager.placementId = placementId;
        } else {
            ProPopupAdManager.placementId = "";
        }

        // Same as the static default, so the batch size stays at two.
        maxAdCount = 2;
        loadAd();
    }

    public static ProPopupAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProPopupAdManager(context);
        }
        return instance;
    }

    private void loadAd() {
        boolean isNetConnected = NetworkUtil.isNetworkAvailable(context);
        // LOADED also blocks a load, so getAd resets state to IDLE before reloading.
        boolean loading = state == ProPopupAdState.LOADED || state == ProPopupAdState.LOADING;
        if (!isNetConnected || loading || TextUtils.isEmpty(placementId)) {
            // not load ad.
        } else {
            ProPopupAdListener adListener = new ProPopupAdListener(this);
            adLoader = new com.facebook.ads.aq(context, placementId, maxAdCount);
            adLoader.a(adListener);
            state = ProPopupAdState.LOADING;
            adLoader.a(com.facebook.ads.ai.e);

            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = messageWhat;
                handler.sendMessageDelayed(msg, 5 * 60 * 1000);
            }
        }
    }

    /**
     * Called by ProPopupAdListener on success, with its own key in the shared preferences file.
     */
    static void saveLoadSuccessTime(Context context) {
        context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE)
                .edit().putLong("pref_fb_ad_pro_popup_suc_time", System.currentTimeMillis()).apply();
    }

    public final com.facebook.ads.aq getAd() {
        if (state == ProPopupAdState.IDLE || state == ProPopupAdState.FAILED) {
            // Retries here ignore cache age, so each call while idle or failed tries again.
            loadAd();
            return null;
        } else if (state == ProPopupAdState.LOADED) {
            com.facebook.ads.aq ad = adLoader;

            SharedPreferences sharedPreferences = context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
            long successTime = sharedPreferences.getLong("pref_fb_ad_pro_popup_suc_time", -1);
            int expireInMin = ChargingVersionService.getFpCacheMins(context);
            // A missing time (-1) counts as expired. Example: with a 10 minute cache and a success
            // 12 minutes ago, 720000 > 600000, so the batch is expired.
            boolean expired = !((successTime >= 0) && (System.currentTimeMillis() - successTime) <= expireInMin * 60 * 1000);
            if (expired) {
                state = ProPopupAdState.IDLE;
                loadAd();
            }

            // The old batch is still returned while a reload runs.
            return ad;
        } else {
            return null;
        }
    }


}

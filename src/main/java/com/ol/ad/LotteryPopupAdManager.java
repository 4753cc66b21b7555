/*
 * Holds one native-ad batch of up to four ads for the lottery popup. Building the singleton starts
 * a load at once, and LotteryPopupAdListener reports the outcome. getAd retries after idle or
 * failure. It hands out a loaded batch and starts a reload once the saved success time is older
 * than the configured minutes.
 */
package com.ol.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;

import com.example.c.NetworkUtil;
import com.lib.ch.ChargingVersionService;

public class LotteryPopupAdManager {

    public static final String logTag = LotteryPopupAdManager.class.getName();

    Context context;
    private LotteryPopupAdHandler handler;

    private static LotteryPopupAdManager instance;

    int state = LotteryPopupAdState.IDLE;

    private static String placementId;
    private static int maxAdCount = 2;
    private com.facebook.ads.aq adLoader;

    private final int messageWhat = 1001;

    private LotteryPopupAdManager(Context context) {
        this.context = context.getApplicationContext();
        handler = new LotteryPopupAdHandler(this);

        String placementId = ChargingVersionService.getFbPidJackpot(context);
        // Both "-1" and "0" leave the id empty, which blocks every load.
        if (!TextUtils.equals(placementId, "-1") && !TextUtils.equals(placementId, "0")) {
            LotteryPopupAdManager.placementId = placementId;
        } else {
            LotteryPopupAdManager.placementId = "";
        }

        // Overrides the static default of 2 when the singleton is built.
        maxAdCount = 4;
        loadAd();
    }

    public static LotteryPopupAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new LotteryPopupAdManager(context);
        }
        return instance;
    }

    private void loadAd() {
        boolean isNetConnected = NetworkUtil.isNetworkAvailable(context);
        // LOADED also blocks a load, so getAd has to reset state to IDLE before reloading.
        boolean loading = state == LotteryPopupAdState.LOADED || state == LotteryPopupAdState.LOADING;
        if (!isNetConnected || loading || TextUtils.isEmpty(placementId)) {
            // not load ad.
        } else {
            LotteryPopupAdListener adListener = new LotteryPopupAdListener(this);
            adLoader = new com.facebook.ads.aq(context, placementId, maxAdCount);
            adLoader.a(adListener);
            state = LotteryPopupAdState.LOADING;
            adLoader.a(com.facebook.ads.ai.e);

            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = messageWhat;
                handler.sendMessageDelayed(msg, 5 * 60 * 1000);
            }
        }
    }

    /**
     * Called by LotteryPopupAdListener on success; its key differs from the other managers' keys
     * in the same preferences file.
     */
    static void saveLoadSuccessTime(Context context) {
        context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE)
                .edit().putLong("pref_fb_ad_lottery_popup_suc_time", System.currentTimeMillis()).apply();
    }

    public final com.facebook.ads.aq getAd() {
        if (state == LotteryPopupAdState.IDLE || state == LotteryPopupAdState.FAILED) {
            // Retries here do not check cache age, so each call while idle or failed tries again.
            loadAd();
            return null;
        } else if (state == LotteryPopupAdState.LOADED) {
            com.facebook.ads.aq ad = adLoader;

            SharedPreferences sharedPreferences = context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
            long successTime = sharedPreferences.getLong("pref_fb_ad_lottery_popup_suc_time", -1);
            int expireInMin = ChargingVersionService.getFpCacheMins(context);
            // A missing time (-1) counts as expired. Example: with a 60 minute cache and a success
            // 45 minutes ago, 2700000 <= 3600000, so it is not expired.
            boolean expired = !(successTime >= 0 && (System.currentTimeMillis() - successTime) <= expireInMin * 60 * 1000);
            if (expired) {
                state = LotteryPopupAdState.IDLE;
                loadAd();
            }

            // The old batch is still returned even when a reload was just started.
            return ad;
        } else {
            return null;
        }
    }


}

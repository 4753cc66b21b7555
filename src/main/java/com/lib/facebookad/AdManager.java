/*
 * Keeps one process-wide ad load and decides when to start another. The singleton reads its
 * placement id and count from ChargingVersionService, starts a first request and registers
 * NetworkReceiver for screen-on and connectivity broadcasts. getReadyAd returns the loaded object
 * and restarts the load once the success time saved by recordSuccessTime is older than the
 * configured cache minutes.
 */
package com.lib.facebookad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.ads.ai;
import com.facebook.ads.aq;
import com.lib.ch.ChargingVersionService;

public final class AdManager {
    /**
     * Starts at 4 in the static block, and the constructor replaces it with the configured count.
     */
    private static int adCount;
    private static AdManager instance;
    private static String placementId;
    private aq adLoader;
    Context appContext;
    private AdHandler handler;
    private final int messageId;
    private BroadcastReceiver receiver;
    /**
     * Package-private, so other classes in this package can read and set it; requestAd and
     * getReadyAd branch on it.
     */
    int state;

    static {
        AdManager.adCount = 4;
    }

    private AdManager(Context context) {
        super();
        this.messageId = 1001;
        this.state = AdState.IDLE;
        this.appContext = context.getApplicationContext();
        this.handler = new AdHandler(this);
        AdManager.placementId = ChargingVersionService.getFbPidCommon(this.appContext);
        AdManager.adCount = ChargingVersionService.getFpReqNum(this.appContext);
        this.requestAd();
        this.receiver = new NetworkReceiver(this);
        // Registration failures are swallowed, and the manager then gets no broadcast-driven
        // requests.
        try {
            this.appContext.registerReceiver(this.receiver, new IntentFilter("android.intent.action.SCREEN_ON"));
            this.appContext.registerReceiver(this.receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        } catch (Exception ignored) {
        }
    }

    public static AdManager getInstance(Context context) {
        if(AdManager.instance == null) {
            AdManager.instance = new AdManager(context);
        }

        return AdManager.instance;
    }

    public static String getPlacementId() {
        return AdManager.placementId;
    }

    public static void recordSuccessTime(Context context) {
        // Saves the current time under the key that getReadyAd reads to judge staleness; commit
        // writes synchronously.
        context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS).edit().putLong("pref_fb_common_ad_suc_time", System.currentTimeMillis()).commit();
    }

    public static void setPlacementId(String placementId) {
        AdManager.placementId = placementId;
    }

    private void requestAd() {
        // Skips when the package check fails, when a load is running or ready, or when the
        // placement id is empty or "0".
        if(!ChargingVersionService.isPkgNameMatching(this.appContext)
                || this.state == AdState.READY
                || this.state == AdState.LOADING
                || TextUtils.isEmpty(AdManager.placementId)
                || TextUtils.equals(AdManager.placementId, "0")) {
            return;
        }

        AdListener adListener = new AdListener(this);
        this.adLoader = new aq(this.appContext, AdManager.placementId, AdManager.adCount);
        this.adLoader.a(adListener);
        this.state = AdState.LOADING;
        this.adLoader.a(ai.e);
        // Posts message 1001 to the handler 300000 ms, five minutes, after the load starts.
        if(this.handler != null) {
            Message message = this.handler.obtainMessage();
            message.what = this.messageId;
            this.handler.sendMessageDelayed(message, 300000L);
        }
    }

    public final aq getReadyAd() {
        if(this.state == AdState.IDLE || this.state == AdState.FAILED) {
            this.requestAd();
            return null;
        }

        // Other states, such as LOADING, give null without starting another request.
        if(this.state != AdState.READY) {
            return null;
        }

        // Taken before a possible refresh, since requestAd replaces adLoader; the caller still
        // gets this object.
        aq readyAd = this.adLoader;
        SharedPreferences sp = this.appContext.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS);
        long adsGenerateTime = sp.getLong("pref_fb_common_ad_suc_time", -1L);
        int cacheMinutes = ChargingVersionService.getFpCacheMins(this.appContext);

        boolean overdue = false;

        // Without a recorded success time the cached ads count as overdue
        if(adsGenerateTime >= 0L && (System.currentTimeMillis() - adsGenerateTime <= ((long)(cacheMinutes * 60 * 1000)))) {
            overdue = false;
        }
        else {
            overdue = true;
        }

        // Example: with 30 cache minutes the limit is 1,800,000 ms, so ads saved 40 minutes ago
        // are overdue. Dropping to IDLE first keeps requestAd from returning early on READY.
        if(overdue) {
            this.state = AdState.IDLE;
            this.requestAd();
        }

        return readyAd;
    }

    public final aq getAdLoader() {
        return this.adLoader;
    }
}

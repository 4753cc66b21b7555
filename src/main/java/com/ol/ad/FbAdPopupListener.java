/*
 * Listener that FacebookAdManager.loadAds hands to the aq; its two callbacks set the manager's
 * state to LOADED or ERROR.
 */
package com.ol.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.ads.at;

final class FbAdPopupListener implements at {
    final FacebookAdManager manager;

    FbAdPopupListener(FacebookAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void a() {
        manager.state = AdState.LOADED;

        SharedPreferences pref = manager.context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS);
        // The time saved here is what getNativeAdsManager compares against the cache window.
        pref.edit().putLong("pref_fb_ad_charigng_popup_suc_time", System.currentTimeMillis()).apply();
    }

    @Override
    public final void a(com.facebook.ads.h error) {
        Log.e(FacebookAdManager.TAG, "onAdError charigng popup " + error.b());
        // ERROR lets the next getNativeAdsManager call start a fresh load.
        manager.state = AdState.ERROR;
    }
}

/*
 * Receives load results for ProPopupAdManager's loader: success sets LOADED and saves the success
 * time, and an error logs its message and sets FAILED for a later retry.
 */
package com.ol.ad;

import android.util.Log;

import com.facebook.ads.at;

final class ProPopupAdListener implements at {

    final ProPopupAdManager owner;

    ProPopupAdListener(ProPopupAdManager proPopupAdManager) {
        owner = proPopupAdManager;
    }

    public final void a() {
        owner.state = ProPopupAdState.LOADED;
        ProPopupAdManager.saveLoadSuccessTime(owner.context);
    }

    public final void a(com.facebook.ads.h adError) {
        Log.e(ProPopupAdManager.logTag, "onAdError Pro_popup " + adError.b());

        owner.state = ProPopupAdState.FAILED;
    }
}

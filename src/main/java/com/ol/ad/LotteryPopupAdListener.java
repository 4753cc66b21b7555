/*
 * Receives load results for LotteryPopupAdManager's loader: success sets LOADED and saves the
 * success time, and an error logs its message and sets FAILED so that the next getAd retries.
 */
package com.ol.ad;

import android.util.Log;

import com.facebook.ads.at;

final class LotteryPopupAdListener implements at {

    final LotteryPopupAdManager owner;

    LotteryPopupAdListener(LotteryPopupAdManager lotteryPopupAdManager) {
        owner = lotteryPopupAdManager;
    }

    public final void a() {
        owner.state = LotteryPopupAdState.LOADED;
        LotteryPopupAdManager.saveLoadSuccessTime(owner.context);
    }

    public final void a(com.facebook.ads.h adError) {
        Log.e(LotteryPopupAdManager.logTag, "onAdError lottery popup " + adError.b());

        owner.state = LotteryPopupAdState.FAILED;
    }
}

/*
 * Receives load results for FacebookRecommendManager's loader: success sets LOADED and saves the
 * success time for cache checks, and an error logs its message and sets FAILED for a later retry.
 */
package com.ol.ad;

import android.util.Log;

import com.facebook.ads.at;

final class RecentAdListener implements at {

    final FacebookRecommendManager owner;

    RecentAdListener(FacebookRecommendManager facebookRecommendManager) {
        owner = facebookRecommendManager;
    }

    public final void a() {
        owner.state = RecentAdState.LOADED;
        FacebookRecommendManager.saveLoadSuccessTime(owner.context);
    }

    public final void a(com.facebook.ads.h error) {
        Log.e(FacebookRecommendManager.logTag, "onAdError Recent " + error.b());

        owner.state = RecentAdState.FAILED;
    }
}

package com.ol.ad;

import com.facebook.ads.z;

/**
 * Hands the clicks on a Facebook ad of {@link PicksAdapter} on to its callback.
 */
final class FacebookAdListenerAdapter implements z.Listener {
    final PicksNativeAdCallback callback;

    FacebookAdListenerAdapter(PicksNativeAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onAdClicked(z ad) {
        // Only the click is passed on.
        callback.onAdClicked();
    }
}

package com.ol.ad;

import com.facebook.ads.z;

/**
 * Hands the clicks on a Facebook ad of {@link PicksFragmentAdapter} on to its listener.
 */
final class NativeAdListenerWrapper implements z.Listener {
    final AdClickListener listener;

    NativeAdListenerWrapper(AdClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onAdClicked(z ad) {
        // Only the click is passed on.
        listener.onAdClicked();
    }
}

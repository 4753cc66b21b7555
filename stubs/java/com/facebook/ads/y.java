package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not served; shrunk name kept): the listener of
 * an interstitial ad.
 */
public interface y {
    void onAdClicked(a ad);

    void onAdLoaded(a ad);

    void onError(a ad, h error);
}

package com.cloudtech.ads.core;

/**
 * Stand-in for the CloudTech ("yeah") ad SDK's listener of ad events (not served).
 */
public class MultiAdsEventListener {
    public void onAdviewClicked(CTNative ad) {
    }
}

package com.obrivio;

/**
 * App-side callbacks of a BatNativeAd load. onAdLoadFinish gets the loaded BatNativeAd.
 */
public interface IAdListener {
    /**
     * Gets the BatNativeAd itself, typed as Object; cast it to read the ads.
     */
    void onAdLoadFinish(Object ad);

    void onAdClicked();

    void onAdError(AdError error);

    void onAdClosed();

    void onAdShowed();
}

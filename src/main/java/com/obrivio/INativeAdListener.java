/*
 * Contract of a native ad loader: it takes a listener and a BatAdBuild, loads, exposes the loaded
 * ads, and takes impression and click reports for them.
 */
package com.obrivio;

import android.view.View;

import java.util.List;

/**
 * The native ad loader behind BatNativeAd.
 */
public interface INativeAdListener {
    void initNativeAd();

    boolean isAdLoaded();

    List getNativeAds();

    void setNativeAd();

    void setBatAdListener(BatAdListener listener);

    String getSDKName();

    int getSDKVersion();

    void onClean();

    void load(BatAdBuild build);

    void adClicked(Object ad);

    void reGisterView(View view, Ad ad);

    void adImpressed(Object ad);
}

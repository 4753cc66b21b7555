package com.obrivio;

import java.util.List;

/**
 * SDK-side callbacks of one native ad load.
 */
public interface BatAdListener {
    void onAdError(AdError error);

    void onAdClick();

    /**
     * A raw List. BatNativeAd's bridge ignores it and passes the BatNativeAd itself on.
     */
    void onAdSuccess(List ads);

    void onAdShow();
}

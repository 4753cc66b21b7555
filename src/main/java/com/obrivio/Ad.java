package com.obrivio;

/**
 * One ad handed to the app; passed back to BatNativeAd.show and clickAd.
 */
public interface Ad {
}

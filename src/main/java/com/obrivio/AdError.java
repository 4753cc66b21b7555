package com.obrivio;

/**
 * Why an ad load failed.
 */
public enum AdError {
    /**
     * Callers compare against these names exactly as spelled, so renaming one breaks them.
     */
    NO_MATERIAL, NO_APPKEY, NO_NETWORK, NO_OFFERS, SERVER_ERROR, ALL_ADS_COMSUMED
}

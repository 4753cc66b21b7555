package com.obrivio.impl.model;

import java.util.List;

/**
 * A plan of ads from the ad server: status, config, ad groups (AdGroup) and the time it
 * expires.
 */
public class AdPlan {
    public int statusCode;
    public AdConfig config;
    /**
     * Raw list; each entry is expected to be an AdResponse.AdGroup.
     */
    public List ads;
    /**
     * A plan built with no expiry has expiresAt 0, so it counts as expired at once.
     */
    public long expiresAt;

    public static class AdConfig extends AdResponse.AdConfig {
        public String reportUrl;
    }

    public boolean isExpired() {
        // Expired from the exact expiry millisecond on.
        return System.currentTimeMillis() >= expiresAt;
    }
}

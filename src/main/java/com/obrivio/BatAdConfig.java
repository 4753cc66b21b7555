/*
 * Mutable load settings filled through setters; the fields are package-private, so outside
 * com.obrivio only adsNum can be read back.
 */
package com.obrivio;

/**
 * Load settings passed to the SDK at init.
 */
public class BatAdConfig {
    String creatives;
    int adsNum;
    String channel;
    int downloadType;

    public BatAdConfig() {
    }

    public void setCreatives(String creatives) {
        this.creatives = creatives;
    }

    public void setAdsNum(int adsNum) {
        this.adsNum = adsNum;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getAdsNum() {
        return adsNum;
    }
}

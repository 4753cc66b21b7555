package com.obrivio.impl.model;

import android.text.TextUtils;

/**
 * One click to open: the landing URL (downloadUrl) and, once resolved, the URL it leads to
 * (clickUrl) with the time it was resolved. A resolution is good for an hour.
 */
public class AdClick {
    /**
     * 3,600,000 ms. A click resolved at time t is valid up to t + 3,600,000 and invalid after.
     */
    private static final long VALID_MS = 60 * 60 * 1000L;
    public final String campId;
    public String packageName;
    public String downloadUrl;
    public String clickUrl;
    public int linkType;
    public String extraData;
    public final String clickInfo;
    public long resolvedAt;

    public AdClick(String campId, String packageName, String landingUrl, long resolvedAt, String clickInfo) {
        this.campId = campId;
        this.packageName = packageName;
        this.downloadUrl = landingUrl;
        this.resolvedAt = resolvedAt;
        this.clickInfo = clickInfo;
    }

    public boolean isInvalid() {
        // A resolvedAt of 0 counts as invalid, as does a missing click URL.
        return TextUtils.isEmpty(clickUrl) || System.currentTimeMillis() - resolvedAt > VALID_MS;
    }
}

package com.cloudtech.ads.core;

import android.content.Context;

/**
 * Stand-in for the CloudTech ("yeah") ad SDK's native ad (not served): the ad's view, holding
 * the title and icon address it was made with.
 */
public class CTAdvanceNative extends CTNative {
    private final String mTitle;
    private final String mIconUrl;

    public CTAdvanceNative(Context context, String title, String iconUrl) {
        super(context);
        mTitle = title;
        mIconUrl = iconUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getIconUrl() {
        return mIconUrl;
    }
}

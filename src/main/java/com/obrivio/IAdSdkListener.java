package com.obrivio;

import android.content.Context;

/**
 * Entry points of the SDK as a whole: init with an app key, background loads and clean-up.
 */
public interface IAdSdkListener {
    boolean isAdLoaded();

    /**
     * This form carries no load settings; the three-argument form adds them.
     */
    void init(Context context, String appKey);

    void init(Context context, String appKey, BatAdConfig config);

    void load(Object moduleInfo);

    void onClean(Context context);

    int getSDKVersion();

    String getSDKName();
}

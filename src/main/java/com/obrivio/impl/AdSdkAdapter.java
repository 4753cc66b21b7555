/*
 * Adapter that meets the IAdSdkListener contract by passing init, load and cleanup on to
 * AdInitializer's static methods. It keeps no state of its own, so every instance behaves the
 * same.
 */
package com.obrivio.impl;

import android.content.Context;

import com.obrivio.BatAdConfig;
import com.obrivio.IAdSdkListener;
import com.obrivio.impl.core.AdInitializer;
import com.obrivio.impl.util.DeviceInfo;

public class AdSdkAdapter implements IAdSdkListener {
    /**
     * The context argument is ignored; init and onClean are each given their own context.
     */
    public AdSdkAdapter(Context context) {
    }

    @Override
    public boolean isAdLoaded() {
        // Always reports false, because no load state is tracked here.
        return false;
    }

    @Override
    public void init(Context context, final String appKey) {
        // The two-argument form passes a null config, so AdInitializer chooses the defaults.
        init(context, appKey, null);
    }

    @Override
    public void init(final Context context, final String appKey, final BatAdConfig adConfig) {
        AdInitializer.init(context, appKey, adConfig);
    }

    @Override
    public void load(Object moduleInfo) {
        AdInitializer.loadAd(moduleInfo);
    }

    @Override
    public void onClean(final Context context) {
        AdInitializer.stopTracking(context);
    }

    @Override
    public int getSDKVersion() {
        // The same literal 260 appears in NativeAdLoader.getSDKVersion and in
        // ReceiverModuleHost.onReceive, so change all three together.
        return 260;
    }

    @Override
    public String getSDKName() {
        return DeviceInfo.SDK_NAME;
    }
}

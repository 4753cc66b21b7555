/*
 * On each connectivity-change broadcast received while a connection is up, starts a fresh internal
 * load through a new NativeAdLoader; other actions and offline states do nothing.
 */
package com.obrivio.impl;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obrivio.AdUtil;

/**
 * Refreshes the ad plan when the network comes back.
 */
public final class ConnectivityModule extends ReceiverModule {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && AdUtil.isNetworkOK(context)) {
            new NativeAdLoader(context).loadAdInternal(true, null);
        }
    }
}

/*
 * Builds a ServiceModuleHost in onCreate and forwards each service callback to it. Callbacks that
 * return a result use the host's non-null answer and otherwise fall back to Service's default.
 * onBind returns the host's answer even when it is null, which for a Service means clients cannot
 * bind.
 */
package com.obrivio;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.obrivio.impl.ServiceModuleHost;

/**
 * The SDK's host service: hands its callbacks on to the service modules.
 */
public class ObriVioService extends Service {
    private ServiceModuleHost host;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every other override uses host, which relies on the system calling onCreate first.
        host = new ServiceModuleHost(this);
        host.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Integer result = host.onStartCommand(intent, flags, startId);
        // For example, a host answer of START_NOT_STICKY is returned as it is, while null falls to
        // super's default restart mode.
        return result != null ? result : super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return host.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Boolean result = host.onUnbind(intent);
        return result != null ? result : super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        host.onRebind(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        host.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        host.onLowMemory();
    }

    @Override
    public void onDestroy() {
        // The host tears down first, while the service is still alive.
        host.onDestroy();
        super.onDestroy();
    }
}

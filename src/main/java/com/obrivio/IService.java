package com.obrivio;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

/**
 * Service callbacks a module host receives from its host service. A null result means the host
 * calls its own super method.
 */
public interface IService {
    IBinder onBind(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onCreate();

    void onDestroy();

    void onLowMemory();

    void onRebind(Intent intent);

    void onStart(Intent intent, int startId);

    /**
     * Boxed so null can mean "no answer". onBind has no such fallback, and its null is returned as
     * is.
     */
    Integer onStartCommand(Intent intent, int flags, int startId);

    Boolean onUnbind(Intent intent);
}

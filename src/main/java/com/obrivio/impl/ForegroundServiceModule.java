/*
 * Module that, once its host service is created, promotes that service to the foreground.
 */
package com.obrivio.impl;

import android.app.Notification;

public final class ForegroundServiceModule extends ServiceModule {
    @Override
    public final void onServiceCreate() {
        super.onServiceCreate();
        Notification notification = new Notification();
        // 64 is Notification.FLAG_FOREGROUND_SERVICE
        notification.flags |= 64;
        // The service field must already be set by ServiceModuleHost's constructor; if it is null,
        // this call throws. Notification id 1 is fixed.
        service.startForeground(1, notification);
    }
}

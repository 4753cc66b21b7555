/*
 * Shows a popup for a newly installed package, run as a started service. startService puts the
 * package name in an extra, and each start command first hides any popup already showing. It then
 * builds a NewInstallRecommendManager for the package and keeps and shows it only if checkBatType
 * passes. If no popup is left, the service stops itself, and onDestroy hides any popup still open.
 */
package com.ol.launcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Shows the new-app popup (NewInstallRecommendManager) for a package just installed, when the
 * native ad has apps to offer beside it; the popup stops the service when it closes.
 */
public class NewInstallNotifyService extends Service {
    private static final String EXTRA_PKG = "extra_pkg";

    private NewInstallRecommendManager mManager;

    public static void startService(Context context, String packageName) {
        Intent intent = new Intent(context, NewInstallNotifyService.class);
        intent.putExtra(EXTRA_PKG, packageName);
        context.startService(intent);
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, NewInstallNotifyService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent yields no package, so no popup is built.
        String pkg = intent == null ? null : intent.getStringExtra(EXTRA_PKG);
        // Only one popup lives at a time, so a new start drops the earlier popup even when the new
        // package fails its check.
        if (mManager != null) {
            mManager.hideRecommend();
            mManager = null;
        }
        if (pkg != null) {
            NewInstallRecommendManager manager = new NewInstallRecommendManager(this, pkg);
            if (manager.checkBatType()) {
                mManager = manager;
                manager.showRecommend();
            }
        }
        if (mManager == null) {
            // Stopping with startId does nothing if a later start is already pending, so that
            // start still runs.
            stopSelf(startId);
        }
        // Once killed, the service is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mManager != null) {
            mManager.hideRecommend();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

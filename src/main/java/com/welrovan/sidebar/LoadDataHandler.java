/*
 * Each message carries one AppEntry, whose label and icon are filled in on this handler's own
 * looper; the refresh is then posted to the activity's handler so the list is notified there.
 */
package com.welrovan.sidebar;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Loads each app's label and icon on the chooser's loader thread, then refreshes the list. */
final class LoadDataHandler extends Handler {
    final ChooseAppsActivity activity;

    LoadDataHandler(ChooseAppsActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        AppEntry app = (AppEntry) msg.obj;
        PackageManager pm = activity.getPackageManager();
        app.label = String.valueOf(app.resolveInfo.loadLabel(pm));
        app.icon = app.resolveInfo.loadIcon(pm);
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // The adapter may not exist yet when an entry finishes loading, and then no
                // refresh happens.
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
            }
        });
    }
}

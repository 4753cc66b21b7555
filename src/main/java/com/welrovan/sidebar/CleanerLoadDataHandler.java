/*
 * Each message carries one AppItem; its label is taken from the stored app name rather than the
 * package manager, its icon is loaded, and uiHandler is then sent message 0.
 */
package com.welrovan.sidebar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvetec.model.AppItem;

/** Loads each app's label and icon on the app manager's loader thread. */
final class CleanerLoadDataHandler extends Handler {
    final CleanerActivity activity;

    CleanerLoadDataHandler(CleanerActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        AppItem app = (AppItem) msg.obj;
        app.label = app.appName;
        app.icon = app.resolveInfo.loadIcon(activity.getPackageManager());
        activity.uiHandler.sendEmptyMessage(0);
    }
}

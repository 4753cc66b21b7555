package com.ol.deepclean;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import com.calvetec.model.AppItem;
import com.calvetec.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs on a worker thread. It builds a new apps list with every entry checked and hands both to
 * the fragment's handler with message 1, which puts them in place on the main thread.
 */
final class AppLoadTask implements Runnable {
    final DeepCleanFragment fragment;

    AppLoadTask(DeepCleanFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        // Lists of its own, so the ones the UI thread reads change only when the message arrives.
        List apps = new ArrayList();
        Map checkedStates = new HashMap();

        List runningPackages = Utils.getRunningPackages(this.fragment.activity);
        PackageManager pm = this.fragment.activity.getPackageManager();

        for(int i = 0; i < runningPackages.size(); ++i) {
            try {
                // A package that was uninstalled between listing and lookup throws
                // NameNotFoundException and is skipped, so positions stay dense.
                ApplicationInfo appInfo = pm.getApplicationInfo((String)runningPackages.get(i), 0);
                AppItem app = new AppItem();
                app.label = (String)appInfo.loadLabel(pm);
                app.icon = appInfo.loadIcon(pm);
                app.packageName = appInfo.packageName;
                apps.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        if(apps.size() > 0) {
            for(int i = 0; i < apps.size(); ++i) {
                // Every loaded app starts out checked. Keys 0 to size-1 line up with the indices
                // in apps.
                checkedStates.put(i, true);
            }
        }

        // The handler is null after onDestroy, and in that case the result is dropped instead of
        // being posted. It is read once, as onDestroy may null the field meanwhile.
        DeepCleanHandler handler = this.fragment.handler;
        if(handler != null) {
            Message msg = handler.obtainMessage(1, new Object[]{apps, checkedStates});
            handler.sendMessage(msg);
        }

    }
}

package com.ol.deepclean;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import com.calvetec.model.AppInfo2;
import com.calvetec.util.Utils;

import java.util.List;

/**
 * Runs on a worker thread. It rebuilds apps and marks every entry checked, then signals the
 * fragment's handler with message 1.
 */
final class AppLoadTask implements Runnable {
    final DeepCleanFragment fragment;

    AppLoadTask(DeepCleanFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        if(this.fragment.apps != null && this.fragment.apps.size() > 0) {
            // Mutates the same list the UI thread reads, with no synchronization.
            this.fragment.apps.clear();
        }

        List installedPackages = Utils.getRunningPackages(this.fragment.activity);
        PackageManager pm = this.fragment.activity.getPackageManager();

        for(int appInfo = 0; appInfo < installedPackages.size(); ++appInfo) {
            try {
                // A package that was uninstalled between listing and lookup throws
                // NameNotFoundException and is skipped, so positions stay dense.
                ApplicationInfo appInfo1 = pm.getApplicationInfo((String)installedPackages.get(appInfo), 0);
                AppInfo2 app = new AppInfo2();
                app.label = (String)appInfo1.loadLabel(pm);
                app.icon = appInfo1.loadIcon(pm);
                app.packageName = appInfo1.packageName;
                this.fragment.apps.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        if(this.fragment.apps.size() > 0) {
            for(int i = 0; i < this.fragment.apps.size(); ++i) {
                // Every loaded app starts out checked. Keys 0 to size-1 line up with the indices
                // in apps.
                this.fragment.checkedStates.put(i, true);
            }
        }

        // The handler is null after onDestroy, and in that case the result is dropped instead of
        // being posted.
        if(this.fragment.handler != null) {
            Message msg = this.fragment.handler.obtainMessage(1);
            this.fragment.handler.sendMessage(msg);
        }

    }
}

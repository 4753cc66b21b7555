/*
 * Reloads the BatteryFragment's app list from the running packages and splits its lifetimeTotal
 * into per-position values in appTimeMap, marking each position checked. lifetimeTotal then
 * becomes the sum of those values and appListHandler gets message 1. If no app loads, a
 * ModeTextResetRunnable runs on the UI thread instead.
 */
package com.calvetec.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import java.util.List;

import com.calvetec.model.AppItem;
import com.calvetec.util.Utils;

final class AppLoadTask implements Runnable {
    final BatteryFragment host;
    AppLoadTask(BatteryFragment fragment) {
        this.host = fragment;
    }
    public final void run(){
        int i = 0;
        if ((this.host.apps != null) && (this.host.apps.size() > 0)) {
            this.host.apps.clear();
        }
        List packageNames = Utils.getRunningPackages(this.host.activity);
        PackageManager pm = this.host.activity.getPackageManager();
        ApplicationInfo appInfo;
        for(int index=0;index<packageNames.size();index++){
            try {
                // A package that cannot be resolved is skipped after its stack trace is printed,
                // so apps may end up shorter than packageNames.
                appInfo = pm.getApplicationInfo((String)packageNames.get(index), 0);
                AppItem item = new AppItem();
                item.name = ((String) appInfo.loadLabel(pm));
                item.icon = appInfo.loadIcon(pm);
                item.packageName = appInfo.packageName;
                this.host.apps.add(item);
            } catch  (PackageManager.NameNotFoundException nameNotFound) {
                nameNotFound.printStackTrace();
            }
        }
        if (this.host.apps.size() > 0) {
            // Spread the total time over the loaded apps
            int share = this.host.lifetimeTotal / this.host.apps.size();
            // The list is non-empty here, so both divisions are defined; 10 over 4 apps gives
            // share 2 and remainder 2.
            int remainder = this.host.lifetimeTotal % this.host.apps.size();
            // At a battery level of 0 to 5 every app gets 1, whatever the total.
            if ((this.host.batteryLevel >= 0) && (this.host.batteryLevel <= 5)) {
                for (int position=0;position<this.host.apps.size();position++){
                    this.host.checkedMap.put(position, true);
                    this.host.appTimeMap.put(position,1);
                }
            } else {
                for (int position = 0; position < this.host.apps.size(); position++) {
                    this.host.checkedMap.put(position, true);
                    // With three or fewer apps each gets 2 or 1 rather than the even split: the
                    // first remainder apps get 2.
                    if (this.host.apps.size() <= 3) {
                        // For example, 10 over 3 apps has remainder 1 and gives 2, 1, 1.
                        if (position < remainder) {
                            this.host.appTimeMap.put(position, 2);
                        } else {
                            this.host.appTimeMap.put(position, 1);
                        }
                    } else if (position < remainder) {
                        // Longer lists give the first remainder positions share + 1, so 10 over 4
                        // apps gives 3, 3, 2, 2.
                        this.host.appTimeMap.put(position, share + 1);
                    } else if (share <= 0) {
                        // share is 0 when the total is below the app count, so 3 over 5 apps gives
                        // five 1s.
                        this.host.appTimeMap.put(position, 1);
                    } else {
                        this.host.appTimeMap.put(position, share);
                    }
                }
            }
            // The total is rebuilt from appTimeMap and so reflects the rounding above: 4 in the
            // three-app example, 5 in the five-app one.
            this.host.lifetimeTotal = 0;
            for (; i < this.host.appTimeMap.size(); i++) {
                this.host.lifetimeTotal += ((Integer) this.host.appTimeMap.get(i)).intValue();
            }
            Message msg = this.host.appListHandler.obtainMessage();
            msg.what = 1;
            this.host.appListHandler.sendMessage(msg);
        } else {
            if (this.host.apps.size() == 0) {
                this.host.activity.runOnUiThread(new ModeTextResetRunnable(this));
            }
        }

    }

}

/*
 * Builds up to four AppItem entries (label, icon, package name) from the running packages on a
 * worker thread, appending them to the fragment's shared appItems list. When the loop ends it
 * posts message what=1 to the fragment's uiHandler. Packages whose ApplicationInfo lookup fails
 * are logged and skipped, so fewer than four items may be added.
 */
package com.calvetec.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import java.util.List;

import com.calvetec.model.AppItem;
import com.calvetec.util.Utils;

final class AppLoader implements Runnable {

    final CoolFragment fragment;

    AppLoader(CoolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        List packageNames = Utils.getRunningPackages(this.fragment.activity);
        PackageManager packageManager = this.fragment.activity.getPackageManager();
        for (int i = 0; ; i++) {
            // The i > 3 test caps the work at indexes 0 to 3: with ten running packages four
            // lookups run, and with two the loop ends after two.
            if ((i >= packageNames.size()) || (i > 3)) {
                Message message = this.fragment.uiHandler.obtainMessage();
                message.what = 1;
                // The message is sent 3300 ms later, and it is sent even when no item was added.
                this.fragment.uiHandler.sendMessageDelayed(message, 3300L);
                return;
            }
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo((String) packageNames.get(i), 0);
                AppItem appInfo = new AppItem();
                appInfo.label = ((String) applicationInfo.loadLabel(packageManager));
                appInfo.icon = applicationInfo.loadIcon(packageManager);
                appInfo.packageName = applicationInfo.packageName;
                this.fragment.appItems.add(appInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}

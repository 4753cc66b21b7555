/*
 * Collects the icons and package names of running packages on a worker thread and appends them to
 * the fragment's shared apps list. When at least one entry was added, it sends message 1 to the
 * fragment's handler, and the UI side then decides whether to clean.
 */
package com.calvetec.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import com.calvetec.model.AppItem;
import com.calvetec.util.Utils;

import java.util.List;

// 用来扫描应用列表
final class AppScanTask implements Runnable {
    final CleanProgressFragment owner;

    AppScanTask(CleanProgressFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void run() {
        // 遍历获得所有正在运行的后台app
        List packageNames = Utils.getRunningPackages(owner.activity);
        if (packageNames != null) {
            if (packageNames.size() > 0) {
                PackageManager pm = owner.activity.getPackageManager();
                AppItem info;
                for (int i = 0; i < packageNames.size(); i++) {
                    try {
                        // A package that cannot be looked up throws, and the empty catch skips it,
                        // so apps can end up shorter than packageNames.
                        ApplicationInfo ai = pm.getApplicationInfo((String) packageNames.get(i), 0);
                        info = new AppItem();
                        info.icon = ai.loadIcon(pm);
                        info.packageName = ai.packageName;
                        owner.apps.add(info);
                    } catch (Exception e) {
                    }
                }

                // Nothing is sent when no entry was added, so in that case the handler never
                // reaches its clean-or-toast decision.
                if (owner.apps.size() > 0) {
                    Message msg = owner.handler.obtainMessage();
                    msg.what = 1;
                    owner.handler.sendMessage(msg);
                }
            }
        }
    }
}

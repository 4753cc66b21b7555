package com.calvetec.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The battery saver's helpers: running apps and stopping them, the stored times of the last clean
 * or cooling, the battery temperature and the screens' fades.
 */
public final class Utils {

    private Utils() {
    }

    /** The installed, non-system packages that have a running process, this app left out. */
    public static List<String> getRunningPackages(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        List<String> packages = new ArrayList<String>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return packages;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                if (pkg.equals(context.getPackageName()) || packages.contains(pkg)) {
                    continue;
                }
                try {
                    ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        packages.add(pkg);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed for this user
                }
            }
        }
        return packages;
    }
}

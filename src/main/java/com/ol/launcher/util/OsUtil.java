package com.ol.launcher.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Helpers about the running process.
 */
public final class OsUtil {

    private OsUtil() {
    }

    /** The name of the app's process with this pid, null when it is not found. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null service or a null list gives null.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The first process with this pid is returned.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}

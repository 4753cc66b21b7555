/*
 * Returns a new, modifiable list of the running app processes, or an empty list when the system
 * gives null. Callers can change it without touching the system's list.
 */
package com.calvetec.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** A copy of the running app processes, to match top's process ids against. */
public final class ListCopier {
    private ListCopier() {
    }

    public static ArrayList<ActivityManager.RunningAppProcessInfo> copy(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        return processes == null ? new ArrayList<ActivityManager.RunningAppProcessInfo>()
                : new ArrayList<ActivityManager.RunningAppProcessInfo>(processes);
    }
}

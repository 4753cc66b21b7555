/*
 * On a worker thread, asks the activity manager for the running processes and requests a
 * background kill for each of their packages. Back on the main thread, it starts a new RAM scan on
 * the same CleanupToolView.
 */
package com.welrovan.sidebar.view;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

/** Ends the background processes of other apps, then scans the RAM again. */
final class CleanupTask extends AsyncTask<Integer, Void, Integer> {
    private final CleanupToolView view;

    CleanupTask(CleanupToolView view) {
        this.view = view;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        ActivityManager am = (ActivityManager) view.context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        int killed = 0;
        for (int i = 0; processes != null && i < processes.size(); i++) {
            ActivityManager.RunningAppProcessInfo process = processes.get(i);
            // Skips processes whose importance value is at or below the service level, and
            // processes with no package list.
            if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE || process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                // This app's own package is never killed.
                if (!pkg.equals(view.context.getPackageName())) {
                    am.killBackgroundProcesses(pkg);
                    // Counts kill requests, not confirmed kills, so a package listed in two
                    // processes counts twice.
                    killed++;
                }
            }
        }
        return killed;
    }

    @Override
    protected void onPostExecute(Integer killed) {
        view.startScan();
    }
}

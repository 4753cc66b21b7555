package com.ol.widget;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.List;

/**
 * One cleanup of the boost widget: stops the background processes of other apps, tells the boost
 * and cleaner widgets to measure the memory again, then runs the circle's animation, whose
 * listeners show the fan and report what was freed.
 */
final class CleanupTask extends AsyncTask<Void, Void, Void> {
    final ClearViewIconCircle circle;

    CleanupTask(ClearViewIconCircle circle) {
        this.circle = circle;
    }

    @Override
    protected final void onPreExecute() {
        // The arc before the cleanup: the released memory is the drop from it.
        circle.lastProgress = circle.calculateProgress();
    }

    @Override
    protected final Void doInBackground(Void... params) {
        Context context = circle.context;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Null when nothing is listed; then nothing is stopped.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Skips processes at service importance or above (lower values) and those with no
                // package list.
                if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                        || process.pkgList == null) {
                    continue;
                }
                for (String pkg : process.pkgList) {
                    // Never stops the launcher's own package.
                    if (!context.getPackageName().equals(pkg)) {
                        // Needs the KILL_BACKGROUND_PROCESSES permission; the system stops only
                        // what it treats as background.
                        am.killBackgroundProcesses(pkg);
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        // Every boost and cleaner widget measures the memory again.
        circle.context.sendBroadcast(new Intent("com.ol.launcher.ACTION_KK_BOOST_CLEAR_UPDATA"));
        // loadingCircle may be missing; the callback is told either way.
        if (circle.loadingCircle != null) {
            circle.loadingCircle.startLoading();
        }
        if (circle.callback != null) {
            circle.callback.onFinished();
        }
    }
}

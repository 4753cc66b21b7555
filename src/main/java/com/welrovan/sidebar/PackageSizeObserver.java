/*
 * Called by the package manager with one app's sizes, not on the main thread. It updates the
 * matching rows under the activity's lock, counts one reply and posts an empty message so the UI
 * refreshes on its own thread.
 */
package com.welrovan.sidebar;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.calvetec.model.AppItem;

import java.util.List;

/** Receives one app's sizes from the package manager and puts them on its row. */
final class PackageSizeObserver extends IPackageStatsObserver.Stub {
    final CleanerActivity activity;
    final List packages;

    PackageSizeObserver(CleanerActivity activity, List packages) {
        this.activity = activity;
        this.packages = packages;
    }

    @Override
    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
        // Failed or empty replies return before count is raised, so they are not counted.
        if (!succeeded || stats == null) {
            return;
        }
        activity.lock.lock();
        try {
            for (Object item : activity.mAppsListItem) {
                AppItem app = (AppItem) item;
                if (app.packageName.equals(stats.packageName)) {
                    // Code, data and cache are summed: 10 MB + 4 MB + 1 MB gives 15 MB. The
                    // external-storage sizes of PackageStats are left out.
                    app.size = stats.codeSize + stats.dataSize + stats.cacheSize;
                }
            }
            activity.count++;
        } finally {
            activity.lock.unlock();
        }
        // The message is sent after unlocking, so the UI thread never waits on this thread's hold.
        activity.uiHandler.sendEmptyMessage(0);
    }
}

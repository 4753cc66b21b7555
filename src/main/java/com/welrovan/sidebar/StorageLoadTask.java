/*
 * Gathers storage figures off the main thread, then shows them on it. doInBackground returns three
 * numbers: used bytes, total bytes and the launchable app count. onPostExecute turns these into
 * the chart angle and two lines of text.
 */
package com.welrovan.sidebar;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import com.welrovan.sidebar.utils.FileSizeFormatter;

/** Reads the data partition's use and the number of launcher apps, and fills the storage screen. */
final class StorageLoadTask extends AsyncTask<Void, Void, long[]> {
    final StorageManageActivity activity;

    StorageLoadTask(StorageManageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected long[] doInBackground(Void... params) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        // Block count times block size gives the partition size in bytes. Available blocks give
        // the free space usable by apps.
        long total = stat.getBlockCountLong() * stat.getBlockSizeLong();
        long free = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        return new long[] {total - free, total, activity.countLaunchableApps()};
    }

    @Override
    protected void onPostExecute(long[] result) {
        // The angle is the used share of 360 degrees: 24 GB used of 32 GB gives 270. A zero total
        // gives 0 instead of dividing by zero.
        activity.chartDrawable.setAngle(result[1] > 0 ? (int) (result[0] * 360 / result[1]) : 0);
        activity.firstStatText.setText(activity.getString(StringRes.storage_stat_apps, (int) result[2]));
        // Both sizes go through FileSizeFormatter: used first, total second.
        activity.secondStatText.setText(activity.getString(StringRes.storage_stat_space,
                FileSizeFormatter.format(result[0]), FileSizeFormatter.format(result[1])));
    }
}

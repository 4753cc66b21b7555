/*
 * Marks the CleanupToolView as scanning and fills a memory snapshot from the activity manager on a
 * worker thread. On the main thread it writes the used share to the view's bar, percent text and
 * bytes text, then clears the scanning flag.
 */
package com.welrovan.sidebar.view;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.welrovan.sidebar.utils.FileSizeFormatter;

/** Reads the RAM in use and shows it on the cleanup card: percent, bytes and the bar. */
final class ScanTask extends AsyncTask<Integer, Void, ActivityManager.MemoryInfo> {
    private final CleanupToolView view;

    ScanTask(CleanupToolView view) {
        this.view = view;
    }

    @Override
    protected void onPreExecute() {
        view.scanning = true;
    }

    @Override
    protected ActivityManager.MemoryInfo doInBackground(Integer... params) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) view.context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    @Override
    protected void onPostExecute(ActivityManager.MemoryInfo info) {
        long used = info.totalMem - info.availMem;
        // Guards against a zero total. For example, 3 GB used of 4 GB gives 75, and the long
        // multiply keeps used * 100 from overflowing.
        int percent = info.totalMem > 0 ? (int) (used * 100 / info.totalMem) : 0;
        view.progressBar.setProgress(percent);
        view.primaryText.setText(percent + "%");
        view.secondaryText.setText(FileSizeFormatter.format(used) + " / " + FileSizeFormatter.format(info.totalMem));
        view.scanning = false;
    }
}

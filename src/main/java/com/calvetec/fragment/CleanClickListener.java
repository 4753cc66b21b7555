/*
 * Handles the clean button of CacheFragment in two modes. While a scan is running it stops the
 * scan, cancels the scan tasks that are still running and shows what was found so far. Otherwise
 * it starts a CleanTask on the thread pool, or shows a toast when the selected total is zero.
 */
package com.calvetec.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.calvetec.battery.R;

final class CleanClickListener implements View.OnClickListener {

    final CacheFragment fragment;

    CleanClickListener(CacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (!this.fragment.scanning) {
            // totalBytes is the static sum of the selected sizes, so zero means nothing is
            // selected to delete.
            if (CacheFragment.totalBytes != 0L) {
                // The button stays unclickable until CleanTask.onPostExecute enables it again, so
                // a second tap cannot start a parallel clean.
                this.fragment.cleanButton.setClickable(false);
                new CleanTask(this.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                return;
            }
            Toast.makeText(this.fragment.getActivity(), R.string.nothing_selected, Toast.LENGTH_LONG).show();
            return;
        }
        // Scanning branch: the scanner flags are cleared first, then cancel(true) is requested
        // only for tasks whose status is still RUNNING.
        CacheFragment.stopScanning(this.fragment);
        this.fragment.junkScanner.active = false;
        this.fragment.appScanner.running = false;
        if ((this.fragment.appScanner != null) && (this.fragment.appScanner.task.getStatus() == AsyncTask.Status.RUNNING)) {
            this.fragment.appScanner.task.cancel(true);
        }
        if ((this.fragment.cacheScanTask != null) && (this.fragment.cacheScanTask.getStatus() == AsyncTask.Status.RUNNING)) {
            this.fragment.cacheScanTask.cancel(true);
        }
        this.fragment.cleanButton.setText(this.fragment.getResources().getString(R.string.clean));
        if (this.fragment.groupAdapter == null) {
            // With no group adapter yet, the records appScanner has collected so far replace
            // cacheRecords and are sorted before the results are shown.
            this.fragment.cacheRecords.clear();
            this.fragment.cacheRecords.addAll(this.fragment.appScanner.getResults());
            this.fragment.sortRecords();
            CacheFragment.showResults(this.fragment);
            this.fragment.cacheList.setVisibility(View.GONE);
        }
        this.fragment.groupAdapter.setChildren(this.fragment.groups, this.fragment.childLists);
        this.fragment.groupAdapter.notifyDataSetChanged();
    }
}

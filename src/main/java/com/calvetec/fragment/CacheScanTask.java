/*
 * On a background thread, scans temporary junk, stores the combined size in the static
 * CacheFragment.tempBytes and sends message 2 to the fragment's handler, then scans files, copies
 * scannedBytes and sends 3. This order lets the handler show the first total before the second
 * scan ends.
 */
package com.calvetec.fragment;

import android.os.AsyncTask;
import android.os.Message;

/** Runs the storage scans: temporary files and the like (message 2), then APKs and big files (message 3). */
final class CacheScanTask extends AsyncTask<Void, Void, Void> {
    final CacheFragment fragment;

    CacheScanTask(CacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        fragment.junkScanner.scanTemps();
        CacheFragment.tempBytes = fragment.junkScanner.tempFilesSize + fragment.junkScanner.logFilesSize
                + fragment.junkScanner.thumbnailFilesSize + fragment.junkScanner.emptyFoldersSize;
        send(2);
        fragment.junkScanner.scanFiles();
        fragment.scannedBytes = fragment.junkScanner.scannedBytes;
        send(3);
        return null;
    }

    private void send(int what) {
        // obtainMessage takes a pooled Message already targeted at that handler.
        Message message = fragment.handler.obtainMessage();
        message.what = what;
        fragment.handler.sendMessage(message);
    }
}

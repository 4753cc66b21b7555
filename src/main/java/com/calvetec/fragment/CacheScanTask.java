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
        fragment.batteryInfo.scanTemps();
        CacheFragment.tempBytes = fragment.batteryInfo.tempFilesSize + fragment.batteryInfo.logFilesSize
                + fragment.batteryInfo.thumbnailFilesSize + fragment.batteryInfo.emptyFoldersSize;
        send(2);
        fragment.batteryInfo.scanFiles();
        fragment.scannedBytes = fragment.batteryInfo.scannedBytes;
        send(3);
        return null;
    }

    private void send(int what) {
        Message message = fragment.handler.obtainMessage();
        message.what = what;
        fragment.handler.sendMessage(message);
    }
}

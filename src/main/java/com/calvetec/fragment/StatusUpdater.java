/*
 * Refreshes the two status lines of CacheFragment from its shared static size counters. The total
 * line always sums the five category byte counts. The status line shows the file being cleaned
 * while paused, otherwise the selected size when totalBytes is non-zero, and otherwise the scanned
 * size.
 */
package com.calvetec.fragment;

import com.calvetec.battery.R;
import com.calvetec.model.SizeFormatter;

final class StatusUpdater implements Runnable {

    final CacheFragment fragment;

    StatusUpdater(CacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // isAdded guards getResources, which needs an attached fragment; when detached, nothing is
        // updated.
        if (fragment.isAdded()) {
            this.fragment.totalSizeView.setText(String.format(this.fragment.getResources().getString(R.string.total_size),
                    SizeFormatter.format(CacheFragment.tempBytes + CacheFragment.cacheBytes + CacheFragment.apkBytes + CacheFragment.otherCacheBytes + CacheFragment.bigFileBytes)));
            if (!this.fragment.paused) {
                if (CacheFragment.totalBytes != 0L) {
                    this.fragment.statusView.setText(String.format(this.fragment.getResources().getString(R.string.selected_size),
                            SizeFormatter.format(CacheFragment.totalBytes)));
                } else {
                    this.fragment.statusView.setText(String.format(this.fragment.getResources().getString(R.string.scanned_size),
                            SizeFormatter.format(this.fragment.scannedBytes)));
                    return;
                }
            } else {
                // selectedPath holds the name of whatever file the clean task touched last, so the
                // text follows the deletion as it goes.
                this.fragment.statusView.setText(String.format(this.fragment.getResources().getString(R.string.cleaning_file),
                        CacheFragment.selectedPath));
            }
        }
    }
}

package com.calvetec.fragment;

import android.widget.TextView;

import com.calvetec.battery.R;
import com.calvetec.model.SizeFormatter;

/**
 * Runnable that refreshes the size summary and the status line of a CacheFragment; it reads the
 * fragment's shared byte counters and does no work of its own.
 */
final class StatusUpdater implements Runnable {

    final CacheFragment fragment;

    StatusUpdater(CacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // A detached fragment has no resources to read, so the whole update is skipped until it is
        // added again.
        if (fragment.isAdded()) {
            TextView textView = this.fragment.totalSizeView;
            String string = this.fragment.getResources().getString(R.string.total_size);
            Object[] args = new Object[1];
            // The total is the sum of the five category counters, whatever is selected; each
            // counter is added as a long before formatting.
            args[0] = SizeFormatter.format(CacheFragment.tempBytes + CacheFragment.cacheBytes + CacheFragment.apkBytes + CacheFragment.otherCacheBytes + CacheFragment.bigFileBytes);
            textView.setText(String.format(string, args));
            // While a clean is in progress the status line shows the file being deleted rather
            // than a size.
            if (!this.fragment.paused) {
                // A zero selection means nothing is ticked, so the line falls back to how much has
                // been scanned so far.
                if (CacheFragment.totalBytes != 0L) {
                    TextView textView2 = this.fragment.statusView;
                    String string2 = this.fragment.getResources().getString(R.string.selected_size);
                    Object[] args2 = new Object[1];
                    args2[0] = SizeFormatter.format(CacheFragment.totalBytes);
                    textView2.setText(String.format(string2, args2));
                } else {
                    TextView textView3 = this.fragment.statusView;
                    String string3 = this.fragment.getResources().getString(R.string.scanned_size);
                    Object[] args3 = new Object[1];
                    args3[0] = SizeFormatter.format(this.fragment.scannedBytes);
                    textView3.setText(String.format(string3, args3));
                    return;
                }
            } else {
                TextView textView4 = this.fragment.statusView;
                String string4 = this.fragment.getResources().getString(R.string.cleaning_file);
                Object[] args4 = new Object[1];
                // Holds the name of whatever file the clean task touched last, so the text follows
                // the deletion as it goes.
                args4[0] = CacheFragment.selectedPath;
                textView4.setText(String.format(string4, args4));
            }
        }
    }
}

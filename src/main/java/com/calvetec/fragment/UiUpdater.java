package com.calvetec.fragment;

import android.widget.TextView;

import com.calvetec.battery.R;
import com.calvetec.model.SizeFormatter;

final class UiUpdater implements Runnable {

    final CacheFragment owner;

    UiUpdater(CacheFragment cachefragment) {
        owner = cachefragment;
    }

    @Override
    public final void run() {
        if (owner.isAdded()) {
            owner.summaryAdapter.setGroups(owner.allGroups);
            owner.summaryAdapter.notifyDataSetChanged();
            TextView textview = owner.totalSizeView;
            SizeFormatter sizeformatter = owner.sizeCalculator;
            // The total shown is the sum of the five static category totals, which other threads
            // may still be updating.
            long l = CacheFragment.cacheBytes
                    + CacheFragment.tempBytes
                    + CacheFragment.apkBytes
                    + CacheFragment.bigFileBytes
                    + CacheFragment.otherCacheBytes;
            textview.setText(SizeFormatter.format(l));
            // currentLabel is the last app name set by the scan; null shows an empty name.
            owner.labelView.setText(new StringBuilder()
                    .append(owner.getResources().getString(R.string.scanning))
                    .append(":")
                    .append(CacheFragment.currentLabel != null ? CacheFragment.currentLabel : "")
                    .toString());
        }
    }
}

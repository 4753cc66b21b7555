/*
 * Refreshes a CacheFragment's summary list, its total of the five static group byte counters and
 * its scanning label. It does nothing once the fragment is no longer added, so views and resources
 * are not touched after detaching.
 */
package com.calvetec.fragment;

import com.calvetec.battery.R;
import com.calvetec.model.SizeFormatter;

final class UiUpdater implements Runnable {

    final CacheFragment owner;

    UiUpdater(CacheFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        if (owner.isAdded()) {
            owner.summaryAdapter.setGroups(owner.allGroups);
            owner.summaryAdapter.notifyDataSetChanged();
            owner.totalSizeView.setText(SizeFormatter.format(CacheFragment.cacheBytes
                    + CacheFragment.tempBytes
                    + CacheFragment.apkBytes
                    + CacheFragment.bigFileBytes
                    + CacheFragment.otherCacheBytes));
            // A null label shows as empty text after the colon.
            owner.labelView.setText(new StringBuilder()
                    .append(owner.getResources().getString(R.string.scanning))
                    .append(":")
                    .append(CacheFragment.currentLabel != null ? CacheFragment.currentLabel : "")
                    .toString());
        }
    }
}

package com.calvetec.model;

import android.view.View;

import com.calvetec.fragment.CacheFragment;

/** A tap on a temporary-files row ticks or unticks it and moves its size in or out of the selection. */
class TempRowClickListener implements View.OnClickListener {
    final CleanupAdapter adapter;
    final CacheItem item;
    final int group;

    TempRowClickListener(CleanupAdapter adapter, CacheItem item, int group) {
        this.adapter = adapter;
        this.item = item;
        this.group = group;
    }

    /** Ticks or unticks the row, counting its size once. */
    static void toggle(CleanupAdapter adapter, CacheItem item, long size, boolean checked) {
        // Does nothing when the state already matches, so calls from both the tick and the row
        // count the size once.
        if (item.isChecked() != checked) {
            item.setChecked(checked);
            // For example, a 2048-byte row adds 2048 when ticked and takes 2048 off when unticked.
            CacheFragment.totalBytes += checked ? size : -size;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        toggle(adapter, item, item.getSize(), !item.isChecked());
    }
}

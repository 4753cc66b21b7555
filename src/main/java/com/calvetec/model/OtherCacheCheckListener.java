/*
 * Flips a known cache folder's tick through TempRowClickListener.toggle. The size it counts is the
 * one stored in the entry.
 */
package com.calvetec.model;

import android.view.View;

/** A tap on a known cache folder's tick: ticks or unticks it. */
class OtherCacheCheckListener implements View.OnClickListener {
    final CleanupAdapter adapter;
    final CacheItem item;
    final ExternalCacheEntry entry;
    final int group;

    OtherCacheCheckListener(CleanupAdapter adapter, CacheItem item, ExternalCacheEntry entry, int group) {
        this.adapter = adapter;
        this.item = item;
        this.entry = entry;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        // Uses entry.getSize() rather than item.getSize(); the two are equal unless setSize
        // changed the item.
        TempRowClickListener.toggle(adapter, item, entry.getSize(), !item.isChecked());
    }
}

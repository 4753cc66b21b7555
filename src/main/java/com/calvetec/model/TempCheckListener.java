package com.calvetec.model;

import android.widget.CompoundButton;

/** The tick of a temporary-files or APK row: its size joins or leaves the selection. */
class TempCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CleanupAdapter adapter;
    final CacheItem item;
    final int group;

    TempCheckListener(CleanupAdapter adapter, CacheItem item, int group) {
        this.adapter = adapter;
        this.item = item;
        this.group = group;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // The listener also fires on setChecked from code. toggle ignores a call whose state
        // already matches, so the size is never counted twice.
        TempRowClickListener.toggle(adapter, item, item.getSize(), checked);
    }
}

package com.calvetec.model;

import android.view.View;

/** A tap on an APK row ticks or unticks it. */
final class ApkRowClickListener implements View.OnClickListener {
    final CleanupAdapter adapter;
    final CacheItem item;
    final int group;

    ApkRowClickListener(CleanupAdapter adapter, CacheItem item, int group) {
        this.adapter = adapter;
        this.item = item;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        TempRowClickListener.toggle(adapter, item, item.getSize(), !item.isChecked());
    }
}

package com.calvetec.model;

/** A tap on an APK row ticks or unticks it. */
final class ApkRowClickListener extends TempRowClickListener {

    /**
     * Same toggle as a temporary-files row, counting the APK's size once.
     */
    ApkRowClickListener(CleanupAdapter adapter, CacheItem item, int group) {
        super(adapter, item, group);
    }
}

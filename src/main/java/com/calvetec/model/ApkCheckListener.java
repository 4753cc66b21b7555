package com.calvetec.model;

/** The tick of an APK row: its size joins or leaves the selection. */
final class ApkCheckListener extends TempCheckListener {

    /**
     * Behaves exactly as the temporary-files tick; only the type differs.
     */
    ApkCheckListener(CleanupAdapter adapter, CacheItem item, int group) {
        super(adapter, item, group);
    }
}

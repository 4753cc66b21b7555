package com.calvetec.model;

/** A tap on a known cache folder's row: ticks or unticks it, as its tick does. */
final class OtherCacheRowClickListener extends OtherCacheCheckListener {

    /**
     * A row tap does exactly what a tap on its tick does.
     */
    OtherCacheRowClickListener(CleanupAdapter adapter, CacheItem item, ExternalCacheEntry entry, int group) {
        super(adapter, item, entry, group);
    }
}

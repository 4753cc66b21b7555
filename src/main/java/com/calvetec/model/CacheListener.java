package com.calvetec.model;

import java.util.List;

/** Told when the apps' caches have been measured. */
public interface CacheListener {
    /**
     * Gets the apps found once the scan ends, on the main thread.
     */
    void onRecordsLoaded(List list);

    /**
     * Called after the caches were emptied and the results cleared.
     */
    void onReset();
}

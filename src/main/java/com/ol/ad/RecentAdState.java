package com.ol.ad;

/**
 * Load states of the drawer's recent-row Facebook ad cache.
 */
final class RecentAdState {
    static final int IDLE = 0;
    static final int LOADING = 1;
    static final int LOADED = 2;
    static final int FAILED = 3;

    /**
     * Holds constants only and is never instantiated.
     */
    private RecentAdState() {
    }
}

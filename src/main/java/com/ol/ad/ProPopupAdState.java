package com.ol.ad;

/**
 * Load states of the pro popup ad cache.
 */
final class ProPopupAdState {
    static final int IDLE = 0;
    static final int LOADING = 1;
    static final int LOADED = 2;
    static final int FAILED = 3;

    /**
     * Holds constants only and is never instantiated.
     */
    private ProPopupAdState() {
    }
}

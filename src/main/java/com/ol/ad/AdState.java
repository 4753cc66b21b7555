package com.ol.ad;

/**
 * Load states of {@link FacebookAdManager}.
 */
final class AdState {
    /**
     * These are plain numbers compared with the manager's state field.
     */
    static final int IDLE = 0;
    static final int LOADING = 1;
    static final int LOADED = 2;
    static final int ERROR = 3;

    private AdState() {
    }
}

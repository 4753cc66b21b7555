package com.lib.facebookad;

/**
 * Load states of {@link AdManager}.
 */
final class AdState {
    /**
     * Plain ints compared with ==. A state field holds one of these four values.
     */
    static final int IDLE = 0;
    static final int LOADING = 1;
    static final int READY = 2;
    static final int FAILED = 3;

    private AdState() {
    }
}

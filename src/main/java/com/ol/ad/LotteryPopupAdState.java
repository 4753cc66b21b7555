package com.ol.ad;

/**
 * Load states of the lottery popup ad cache.
 */
final class LotteryPopupAdState {
    static final int IDLE = 0;
    static final int LOADING = 1;
    static final int LOADED = 2;
    /**
     * The timeout in LotteryPopupAdHandler sets this.
     */
    static final int FAILED = 3;

    private LotteryPopupAdState() {
    }
}

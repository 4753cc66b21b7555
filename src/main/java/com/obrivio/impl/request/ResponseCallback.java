package com.obrivio.impl.request;

/**
 * Result of a StringRequestTask, on the main thread.
 */
public interface ResponseCallback {
    /**
     * Called once for a request that gave no 200 body.
     */
    void onFailure();

    void onSuccess(String result);
}

package com.lib.facebookad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of {@link AdManager}. Message 1001 is the load timeout: a load still running
 * then counts as failed, so the next getReadyAd starts another.
 */
final class AdHandler extends Handler {
    final AdManager manager;

    AdHandler(AdManager manager) {
        // Bound to the main looper, so the timeout runs on the main thread whatever thread posts
        // it.
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only a load still LOADING is failed. A READY or FAILED state set first by the listener
        // stays as it is.
        if (msg.what == 1001 && manager.state == AdState.LOADING) {
            manager.state = AdState.FAILED;
        }
    }
}

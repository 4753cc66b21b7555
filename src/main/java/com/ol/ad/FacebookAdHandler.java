package com.ol.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of {@link FacebookAdManager}. Message 1001 is the load timeout: a load still running then
 * counts as failed, so the next request starts another.
 */
final class FacebookAdHandler extends Handler {
    final FacebookAdManager manager;

    FacebookAdHandler(FacebookAdManager manager) {
        // Bound to the main looper, so the state change always runs on the main thread.
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // A load that already ended keeps its state; only LOADING becomes ERROR.
        if (msg.what == 1001 && manager.state == AdState.LOADING) {
            manager.state = AdState.ERROR;
        }
    }
}

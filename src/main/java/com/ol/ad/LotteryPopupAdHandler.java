package com.ol.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of {@link LotteryPopupAdManager}. Message 1001 is the load timeout: a load still running then
 * counts as failed, so the next request starts another.
 */
final class LotteryPopupAdHandler extends Handler {
    final LotteryPopupAdManager manager;

    LotteryPopupAdHandler(LotteryPopupAdManager manager) {
        // Bound to the main looper, so the state change always runs on the main thread.
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // A load that already ended keeps its state; only LOADING becomes FAILED.
        if (msg.what == 1001 && manager.state == LotteryPopupAdState.LOADING) {
            manager.state = LotteryPopupAdState.FAILED;
        }
    }
}

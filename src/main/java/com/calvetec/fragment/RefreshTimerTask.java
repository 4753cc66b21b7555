package com.calvetec.fragment;

import java.util.TimerTask;

/** Once the list is shown, refreshes the total and the selection line on the main thread. */
final class RefreshTimerTask extends TimerTask {
    final CacheFragment fragment;

    RefreshTimerTask(CacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.handler.post(fragment.labelUpdater);
    }
}

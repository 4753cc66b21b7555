package com.calvetec.fragment;

import java.util.TimerTask;

/** While scanning, refreshes the summary on the main thread. */
final class UiTimerTask extends TimerTask {
    final CacheFragment fragment;

    UiTimerTask(CacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.handler.post(fragment.uiUpdater);
    }
}

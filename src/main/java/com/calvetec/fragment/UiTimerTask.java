package com.calvetec.fragment;

import java.util.TimerTask;

/** While scanning, refreshes the summary on the main thread (or runs another update there). */
class UiTimerTask extends TimerTask {
    final CacheFragment fragment;
    private final Runnable update;

    UiTimerTask(CacheFragment fragment) {
        this(fragment, fragment.uiUpdater);
    }

    UiTimerTask(CacheFragment fragment, Runnable update) {
        this.fragment = fragment;
        this.update = update;
    }

    @Override
    public void run() {
        // Timer threads must not touch views, so the update is handed to the fragment's handler to
        // run there.
        fragment.handler.post(update);
    }
}

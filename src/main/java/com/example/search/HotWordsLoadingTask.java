package com.example.search;

import android.view.View;

/** Turns the hot words' refresh button into a spinner while they load. */
final class HotWordsLoadingTask implements Runnable {
    final SearchActivity activity;

    HotWordsLoadingTask(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Undone by UiUpdateTask, which restores the button only while refreshIcon is visible.
     */
    @Override
    public void run() {
        activity.refreshButton.setVisibility(View.GONE);
        activity.refreshIcon.setVisibility(View.VISIBLE);
        activity.hotWordsSpinAnimator.start();
    }
}

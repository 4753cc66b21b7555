package com.example.search;

import android.view.View;

/** Shows the news spinner while the news load. */
final class NewsLoadingTask implements Runnable {
    final SearchActivity activity;

    NewsLoadingTask(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Stopped and hidden again by UiUpdateTask.
     */
    @Override
    public void run() {
        activity.newsRefreshIcon.setVisibility(View.VISIBLE);
        activity.newsSpinAnimator.start();
    }
}

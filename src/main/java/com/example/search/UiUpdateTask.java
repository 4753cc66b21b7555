/*
 * Reads the activity's views and newsItems, so it must run on the UI thread.
 */
package com.example.search;

import android.view.View;

/** After a load: hands the news to their list and stops the spinners. */
final class UiUpdateTask implements Runnable {
    final SearchActivity activity;

    UiUpdateTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.newsAdapter.setData(activity.newsItems);
        activity.newsAdapter.notifyDataSetChanged();
        activity.newsSpinAnimator.cancel();
        activity.newsRefreshIcon.setVisibility(View.GONE);
        // Only while the hot words refresh icon is showing does its spinner stop and the refresh
        // button take its place again; otherwise that area is left as it is.
        if (activity.refreshIcon.getVisibility() == View.VISIBLE) {
            activity.hotWordsSpinAnimator.cancel();
            activity.refreshIcon.setVisibility(View.GONE);
            activity.refreshButton.setVisibility(View.VISIBLE);
        }
    }
}

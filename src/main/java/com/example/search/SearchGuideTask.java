package com.example.search;

import android.view.View;

/** Shows the hint that points at the search bar, for a page opened from the guide. */
final class SearchGuideTask implements Runnable {
    final SearchActivity activity;

    SearchGuideTask(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Only shows the hint; nothing here hides it again.
     */
    @Override
    public void run() {
        activity.findViewById(IdRes.center_hint).setVisibility(View.VISIBLE);
    }
}

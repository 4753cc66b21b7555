package com.ol.ad;

import android.view.View;

/**
 * No ad answered in time: the spinner goes and the list shows what there is.
 */
final class TimeoutRunnable implements Runnable {
    final PicksFragment fragment;

    TimeoutRunnable(PicksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.rootView.removeView(fragment.progressBar);
        fragment.listView.setVisibility(View.VISIBLE);
        // Redraws the rows so the items that arrived before the timeout appear.
        fragment.adapter.notifyDataSetChanged();
    }
}

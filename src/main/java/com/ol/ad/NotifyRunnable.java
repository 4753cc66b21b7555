/*
 * Ends the picks fragment's wait once ads arrive: it cancels the pending timeout, removes the
 * spinner and shows the refreshed list.
 */
package com.ol.ad;

import android.view.View;

/**
 * Ads arrived: the spinner goes and the list shows them.
 */
final class NotifyRunnable implements Runnable {
    final PicksFragment fragment;

    NotifyRunnable(PicksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Cancelled first so the timeout cannot run later and repeat these steps.
        fragment.rootView.removeCallbacks(fragment.timeoutRunnable);
        fragment.rootView.removeView(fragment.progressBar);
        fragment.listView.setVisibility(View.VISIBLE);
        fragment.adapter.notifyDataSetChanged();
    }
}

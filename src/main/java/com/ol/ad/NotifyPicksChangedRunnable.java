package com.ol.ad;

/**
 * The list of {@link PicksShowAllFragment} changed: its adapter shows it.
 */
final class NotifyPicksChangedRunnable implements Runnable {
    final PicksShowAllFragment fragment;

    NotifyPicksChangedRunnable(PicksShowAllFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Adapter changes must be made on the main thread, so this runs there.
        fragment.adapter.notifyDataSetChanged();
    }
}

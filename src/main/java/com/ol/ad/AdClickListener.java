package com.ol.ad;

import com.ol.analytics.EventLogger;

/**
 * A tap on a Facebook ad row of {@link PicksFragmentAdapter}: logged as a game pick click.
 */
final class AdClickListener {
    final PicksFragmentAdapter adapter;

    AdClickListener(PicksFragmentAdapter adapter) {
        this.adapter = adapter;
    }

    final void onAdClicked() {
        // Logged with the source "fb"; the click gets no other handling.
        EventLogger.logEvent(adapter.fragment.context, "game_click_game_pick_item_para", "fb");
    }
}

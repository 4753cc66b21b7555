package com.ol.ad;

import com.ol.analytics.EventLogger;

/**
 * A tap on a Facebook ad row of {@link PicksAdapter}: logged as an app picks ad click.
 */
final class PicksNativeAdCallback {
    final PicksAdapter adapter;

    PicksNativeAdCallback(PicksAdapter adapter) {
        this.adapter = adapter;
    }

    final void onAdClicked() {
        // The click is only logged, against the fragment's application context.
        EventLogger.logEvent(adapter.fragment.appContext, "click_app_picks_fb_ad");
    }
}

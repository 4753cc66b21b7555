package com.analytics.core;

import android.content.Context;

import com.stats.tracker.StatisticsHelper;

/**
 * Stand-in for the analytics agent's event call used by the battery saver (an analytics SDK that
 * is not served): the event goes to the shared analytics stand-in, which logs it.
 */
public final class EventTracker {
    private EventTracker() {
    }

    public static void onEvent(Context context, String event) {
        StatisticsHelper.logWithParams(context, event, null);
    }
}

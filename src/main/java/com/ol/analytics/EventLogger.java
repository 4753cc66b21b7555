/*
 * Forwards app events to StatisticsHelper, either with no parameters or with a single value under
 * the key "value".
 */
package com.ol.analytics;

import android.content.Context;

import com.stats.tracker.StatisticsHelper;

import java.util.HashMap;

/**
 * The app's events, handed on to the statistics agent.
 */
public final class EventLogger {

    private EventLogger() {
    }

    public static void logEvent(Context context, String event) {
        StatisticsHelper.logWithParams(context, event, null);
    }

    /** An event with one value. */
    public static void logEvent(Context context, String event, String value) {
        // For example, ("game_click_game_pick_item_para", "fb") sends the params {value=fb}.
        HashMap<String, String> params = new HashMap<>();
        params.put("value", value);
        StatisticsHelper.logWithParams(context, event, params);
    }

    public static void logEventValue(Context context, String event, String value) {
        logEvent(context, event, value);
    }
}

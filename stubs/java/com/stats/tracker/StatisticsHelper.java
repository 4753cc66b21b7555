package com.stats.tracker;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the statistics agent (an analytics SDK that is not served): the one place where
 * the app's events and caught exceptions go. It writes each to the log under the tag
 * "StatisticsHelper" instead of sending it to the agent's server.
 */
public final class StatisticsHelper {
    public static final String TAG = "StatisticsHelper";

    private StatisticsHelper() {
    }

    public static void logWithParams(Context context, String event, Map<String, String> params) {
        Log.i(TAG, params == null || params.isEmpty() ? event : event + " " + params);
    }

    public static void logException(Context context, Throwable throwable) {
        Log.w(TAG, "exception", throwable);
    }
}

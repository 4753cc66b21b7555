package com.b.a;

import android.content.Context;

import com.stats.tracker.StatisticsHelper;

/**
 * Stand-in for the crash and session agent (shrunk name of an analytics SDK that is not served).
 * Errors and events go to the StatisticsHelper stand-in; session calls are logged there too.
 */
public final class b {

    private b() {
    }

    /** Reports a caught error. */
    public static void a(Context context, Throwable throwable) {
        StatisticsHelper.logException(context, throwable);
    }

    /** Counts an event. */
    public static void b(Context context, String event) {
        StatisticsHelper.logWithParams(context, event, null);
    }

    /** A screen comes to the front. */
    public static void a(Context context) {
        StatisticsHelper.logWithParams(context, "session_resume", null);
    }

    /** A screen leaves the front. */
    public static void b(Context context) {
        StatisticsHelper.logWithParams(context, "session_pause", null);
    }

    /** Sends what is pending before the process is killed. */
    public static void c(Context context) {
        StatisticsHelper.logWithParams(context, "session_end", null);
    }
}

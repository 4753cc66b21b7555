package com.crash.report;

import android.content.Context;

import com.stats.tracker.StatisticsHelper;

/**
 * Stand-in for the crash-report SDK (not served): caught errors go to the StatisticsHelper
 * stand-in's log.
 */
public final class CrashReporter {

    private CrashReporter() {
    }

    public static void reportException(Context context, Throwable throwable) {
        StatisticsHelper.logException(context, throwable);
    }

    public static void report(Context context, Throwable throwable) {
        StatisticsHelper.logException(context, throwable);
    }
}

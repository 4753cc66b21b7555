package com.ol.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Records analytics events; with no analytics service here they go to the log.
 */
public class EventLogger {
	private static final String TAG = "EventLogger";

	public static void logEvent(Context context, String category, String action) {
		Log.i(TAG, category + " " + action);
	}
}

package com.ol.launcher;

import android.content.Context;

import com.ol.analytics.EventLogger;

/**
 * Reports on the launcher's settings and features.
 */
public final class LauncherSetting {
	private LauncherSetting() {
	}

	/** Logs that a premium feature was used, with where (category) and which (action). */
	public static void GAOnPrimeFeatureEnable(String category, String action, Context context) {
		// Logged as category and action joined by an underscore: "Edit" and "Hide" give
		// "Edit_Hide".
		EventLogger.logEvent(context, "PrimeFeature", category + "_" + action);
	}
}

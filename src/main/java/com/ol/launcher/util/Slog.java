/*
 * Forwards debug messages to Android's Log.d under the given tag.
 */
package com.ol.launcher.util;

import android.util.Log;

/**
 * Debug log.
 */
public final class Slog {
	private Slog() {
	}

	public static void logdebug(String tag, String msg) {
		Log.d(tag, msg);
	}
}

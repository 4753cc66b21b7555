package com.ol.ad;

import android.util.Log;

/**
 * Checks promoted packages; sendEvent reports a feature event (here to the log).
 */
public class AdPkgChecker {
	private static AdPkgChecker sInstance;

	public static synchronized AdPkgChecker getInstance() {
		if (sInstance == null) {
			sInstance = new AdPkgChecker();
		}
		return sInstance;
	}

	public void sendEvent(String event) {
		Log.i("AdPkgChecker", event);
	}
}

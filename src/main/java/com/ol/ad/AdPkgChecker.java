package com.ol.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Collections;

/**
 * The premium unlock gate: installing one of the promoted apps (the set unlock_pkgs that the
 * premium offer stores) unlocks the premium features for good; nothing else unlocks them.
 * sendEvent reports a feature event (here to the log).
 */
public class AdPkgChecker {
	private static final String PREFS = "ad_pkg_checker";
	private static final String KEY_UNLOCK_PKGS = "unlock_pkgs";
	private static final String KEY_UNLOCKED = "unlocked";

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

	/** Whether the premium feature is unlocked: true once a promoted app was installed. */
	public static boolean check(Context context, String featureKey) {
		// featureKey is not read, so one flag unlocks every feature.
		return prefs(context).getBoolean(KEY_UNLOCKED, false);
	}

	/**
	 * True when the installed package is one of the promoted apps; the premium features are then
	 * unlocked from now on.
	 */
	public static boolean isUnlockApp(Context context, String pkg) {
		SharedPreferences prefs = prefs(context);
		// With no stored set every package misses, and nothing is unlocked.
		if (!prefs.getStringSet(KEY_UNLOCK_PKGS, Collections.<String>emptySet()).contains(pkg)) {
			return false;
		}
		// commit writes synchronously, so the flag is on disk before true returns. Nothing here
		// ever resets it.
		prefs.edit().putBoolean(KEY_UNLOCKED, true).commit();
		return true;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}

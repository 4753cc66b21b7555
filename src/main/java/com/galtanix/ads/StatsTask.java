package com.galtanix.ads;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Run when a package is installed: takes the newest ad tap stored for it, so the install is
 * credited to that ad type once, and logs it.
 */
final class StatsTask extends AsyncTask<String, Void, Integer> {
	private final AdStatManager manager;
	private final String packageName;

	StatsTask(AdStatManager manager, String packageName) {
		this.manager = manager;
		this.packageName = packageName;
	}

	@Override
	protected Integer doInBackground(String... packageNames) {
		// Reads the executed argument, not packageName. The field is used only in the log. -1
		// means no stored tap.
		int type = manager.popStatsType(packageNames[0]);
		if (type != -1) {
			Log.i("AdStatManager", packageName + " installed after an ad tap of type " + type);
		}
		return type;
	}
}

package com.ol.slidingmenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes its activity on the exit broadcast. Plain version in branch launcher; the sliding
 * helper's version wins at merge.
 */
public class ExitBroadcastReceiver extends BroadcastReceiver {
	private final Activity activity;

	public ExitBroadcastReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}

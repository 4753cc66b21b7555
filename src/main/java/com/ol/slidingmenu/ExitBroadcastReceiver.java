/*
 * Holds the activity it was built with and finishes it on every broadcast it receives, without
 * looking at the intent's action or extras.
 */
package com.ol.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by BaseActivity for com.ol.launcher.broadcast.action_exit_launcher; finishes that
 * activity.
 */
final class ExitBroadcastReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	ExitBroadcastReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		this.activity.finish();
	}
}

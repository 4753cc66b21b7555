/*
 * Decides on each screen or power broadcast whether to open LockScreenActivity. It reads the
 * sticky battery status to tell whether the device is charging or full, and combines that with the
 * action and the screen state. The own-launcher check can block the launch unless
 * ChargingVersionService says to always show. The owner's lockShown flag limits it to one launch
 * until finishActivity clears the flag.
 */
package com.galtanix.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.galtanix.components.LockScreenActivity;
import com.ol.analytics.EventLogger;
import com.crash.report.CrashReporter;
import com.lib.ch.ChargingVersionService;

final class ScreenStateReceiver extends BroadcastReceiver {
	final LockScreenManager owner;

	ScreenStateReceiver(LockScreenManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		// Registering a null receiver only returns the last sticky battery intent and subscribes
		// to nothing, so nothing needs unregistering.
		Intent batteryStatus = owner.context.registerReceiver(null, new IntentFilter(
				"android.intent.action.BATTERY_CHANGED"));
		boolean isCharging = false;
		if (batteryStatus != null) {
			final int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL;
		}

		PowerManager pm = (PowerManager) owner.context.getSystemService(Context.POWER_SERVICE);
		final boolean screenInteractive = pm.isScreenOn();
		// Launches when charging and either the screen just went off or the screen is on. A
		// POWER_CONNECTED broadcast with the screen on qualifies, but a SCREEN_OFF while on
		// battery does not.
		if ((action.equals(Intent.ACTION_SCREEN_OFF) && isCharging) || (screenInteractive && isCharging)) {
			boolean enter = true;
			if (!ChargingVersionService.isChAlltimeShow(owner.context) && owner.primeUserChecker != null) {
				boolean isPryUser = !LockScreenManager.isInSelfLauncher(owner.primeUserChecker);
				if (isPryUser) {
					enter = false;
				}
			}

			if (!enter) {
				EventLogger.logEvent(owner.context, "charging_locker_show", "not_in_our_launcher");
			} else {
				if (!owner.lockShown) {
					Intent lockIntent = new Intent(owner.context, LockScreenActivity.class);
					// NEW_TASK is required because the activity is started from a non-activity
					// context.
					lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
						owner.context.startActivity(lockIntent);
					} catch (Exception e) {
						CrashReporter.reportException(owner.context, e);
					}

					EventLogger.logEvent(owner.context, "charging_locker_show", "in_our_launcher");
					// The flag is set even when startActivity threw, so a failed launch also
					// blocks further attempts until finishActivity runs.
					owner.lockShown = true;
				}
			}
		} else if (action.equals("android.intent.action.SCREEN_ON")) {
			// called when screen(lock) on.
		}
	}
}

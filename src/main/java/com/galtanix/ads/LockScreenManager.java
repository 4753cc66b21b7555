/*
 * Coordinates a lock screen shown while charging. It registers ScreenStateReceiver for screen and
 * power broadcasts, and the lockShown flag records whether the lock activity is up. The activity
 * can be finished later through a weak reference. Prime-user and own-launcher questions go to a
 * PrimeUserChecker, which fills in a StateFlag. Nothing is registered unless LockerSettings
 * reports the locker enabled.
 */
package com.galtanix.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.galtanix.model.LockerSettings;

import java.lang.ref.WeakReference;

public final class LockScreenManager {
	private static LockScreenManager instance;
	private static boolean primeUser = false;
	PrimeUserChecker primeUserChecker;
	private BroadcastReceiver screenReceiver;
	private IntentFilter screenFilter = new IntentFilter();
	/**
	 * ScreenStateReceiver sets this after launching the lock activity and finishActivity clears
	 * it. While it is true, no further lock activity is started.
	 */
	boolean lockShown = false;
	Context context;
	public static int lockShowCount = 0;
	private WeakReference activityRef;
	private Handler handler = new Handler();

	private LockScreenManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static LockScreenManager getInstance(Context context) {
		if (instance == null) {
			instance = new LockScreenManager(context);
		}
		return instance;
	}

	/**
	 * Returns whatever the checker writes into a fresh StateFlag. With a null checker, the flag's
	 * initial value comes back unchanged.
	 */
	public static boolean isInSelfLauncher(PrimeUserChecker checker) {
		StateFlag stateFlag = new StateFlag();
		if (checker != null) {
			checker.setStateFlag(stateFlag);
		}
		new StringBuilder("isInSelfLauncher ").append(stateFlag.value);
		return stateFlag.value;
	}

	/**
	 * A true answer is cached in the static field and later returned without asking the checker. A
	 * false answer is asked again on every call while a checker is set.
	 */
	public static boolean isPrimeUser(Context context) {

		if (primeUser)
			return true;
		LockScreenManager manager = getInstance(context);
		if (manager.primeUserChecker != null) {
			StateFlag stateFlag = new StateFlag();
			stateFlag.value = false;
			manager.primeUserChecker.isPrimeUser(stateFlag);
			primeUser = stateFlag.value;
		}
		return primeUser;
	}

	public static boolean canDrawOverlay(Context context) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
	}

	public final void registerReceiver() {
		// With the locker disabled this returns before creating or registering anything.
		if (!LockerSettings.isLockerEnabled(context)) {
			return;
		}
		if (screenReceiver == null) {
			screenReceiver = new ScreenStateReceiver(LockScreenManager.this);
		}
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		screenFilter.addAction(Intent.ACTION_POWER_CONNECTED);
		context.registerReceiver(screenReceiver, screenFilter);
	}

	public final void unregisterReceiver() {
		if (screenReceiver != null) {
			try {
				context.unregisterReceiver(screenReceiver);
			} catch (Exception e) {
			}
			screenReceiver = null;
		}
	}

	public final void setActivity(Activity activity) {
		activityRef = new WeakReference(activity);
	}

	/**
	 * The context argument is used only for the enabled check, and registration uses the manager's
	 * application context.
	 */
	public final void start(Context context) {
		if (!LockerSettings.isLockerEnabled(context)) {
			return;
		}
		registerReceiver();
	}

	public final void setPrimeUserChecker(PrimeUserChecker checker) {
		primeUserChecker = checker;
	}

	/**
	 * Finishes the activity while it is still reachable, and resets lockShown either way.
	 */
	public final void finishActivity() {
		if (activityRef == null) {
			return;
		}
		if (activityRef.get() != null) {
			Activity activity = (Activity) activityRef.get();
			if (activity != null) {
				try {
					activity.finish();
				} catch (Exception e) {
				}
			}
		}
		activityRef = null;
		lockShown = false;
	}
}

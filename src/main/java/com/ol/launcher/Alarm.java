package com.ol.launcher;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A one-shot timer on the main thread: setting it again moves its time, and its listener is
 * called once the time has come.
 */
public class Alarm implements Runnable {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnAlarmListener mAlarmListener;
	private long mAlarmTriggerTime;
	private boolean mAlarmPending;

	public void setOnAlarmListener(OnAlarmListener alarmListener) {
		mAlarmListener = alarmListener;
	}

	/** Goes off millisecondsInFuture from now, in place of any time set before. */
	public void setAlarm(long millisecondsInFuture) {
		// uptimeMillis is the clock that postAtTime uses. It does not advance in deep sleep, so
		// the delay does not either.
		mAlarmTriggerTime = SystemClock.uptimeMillis() + millisecondsInFuture;
		// Removing first leaves one pending post, so a time set earlier can no longer fire.
		mHandler.removeCallbacks(this);
		mHandler.postAtTime(this, mAlarmTriggerTime);
		mAlarmPending = true;
	}

	public void cancelAlarm() {
		mHandler.removeCallbacks(this);
		mAlarmPending = false;
	}

	public boolean alarmPending() {
		return mAlarmPending;
	}

	@Override
	public void run() {
		// Cleared before the listener runs, so onAlarm may set the alarm again.
		mAlarmPending = false;
		if (mAlarmListener != null) {
			mAlarmListener.onAlarm();
		}
	}
}

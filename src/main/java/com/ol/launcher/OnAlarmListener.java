package com.ol.launcher;

/**
 * Called when an Alarm goes off.
 */
public interface OnAlarmListener {
	void onAlarm();
}

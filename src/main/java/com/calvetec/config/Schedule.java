/*
 * Enumerates interval choices from 15 seconds to 30 minutes, each holding a label string resource
 * id and its length in milliseconds, computed by TimeUnit when the enum loads.
 */
package com.calvetec.config;

import android.content.Context;

import com.calvetec.battery.StringIds;

import java.util.concurrent.TimeUnit;

public enum Schedule {
	/**
	 * The TimeUnit conversion gives SEC_15 a value of 15000 and MIN_30 a value of 1800000
	 * milliseconds.
	 */
	SEC_15(StringIds.interval_15_sec, TimeUnit.SECONDS.toMillis(15)),
	SEC_30(StringIds.interval_30_sec, TimeUnit.SECONDS.toMillis(30)),
	MIN_01(StringIds.interval_1_min, TimeUnit.MINUTES.toMillis(1)),
	MIN_02(StringIds.interval_2_min, TimeUnit.MINUTES.toMillis(2)),
	MIN_05(StringIds.interval_5_min, TimeUnit.MINUTES.toMillis(5)),
	MIN_10(StringIds.interval_10_min, TimeUnit.MINUTES.toMillis(10)),
	MIN_30(StringIds.interval_30_min, TimeUnit.MINUTES.toMillis(30));
	private int labelRes;
	private long durationMillis;
	private Schedule(int labelRes, long durationMillis) {
		this.labelRes = labelRes;
		this.durationMillis = durationMillis;
	}
	final public long getDurationMillis() {
		return durationMillis;
	}
	/**
	 * Looks up the label through the given Context on every call and caches nothing.
	 */
	final public String getLabel(Context context) {
		return context.getString(labelRes);
	}
}

/*
 * Enumerates the selectable brightness choices, each pairing a string resource id for its label
 * with a percentage, where AUTO carries -1 instead of a percentage.
 */
package com.calvetec.config;

import android.content.Context;

import com.calvetec.battery.StringIds;

public enum BrightnessLevel {
	AUTO(StringIds.brightness_auto, -1),
	PERCENT_5(StringIds.brightness_5, 5),
	PERCENT_10(StringIds.brightness_10, 10),
	PERCENT_50(StringIds.brightness_50, 50),
	PERCENT_80(StringIds.brightness_80, 80),
	PERCENT_100(StringIds.brightness_100, 100);
	int labelRes;
	int percent;
	private BrightnessLevel(int labelRes, int percent) {
		this.labelRes = labelRes;
		this.percent = percent;
	}
	
	final public int getPercent() {
		return percent;
	}
	/**
	 * Resolves the label through the caller's Context on each call, so the text follows the
	 * current locale.
	 */
	final public String getLabel(Context context) {
		return context.getString(labelRes);
	}
}

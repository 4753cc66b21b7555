package com.ol.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ol.launcher.setting.data.SettingData;

/**
 * Hands out the ids of home-screen items and presets the default preferences. The model is kept
 * in memory, so the ids start at 1 on each start of the process.
 */
public class LauncherProvider {
	private static final String KEY_DEFAULTS_PRESET = "pref_default_values_preset";

	private long mMaxItemId = 0;

	/**
	 * The id the next new item will get. Edit mode hands it to a widget's setup screen, which
	 * keeps its choice under it, before the widget is added.
	 */
	public synchronized long getNextNewItemId() {
		// Only a peek; the id is not reserved. If the count is 4 this returns 5, and
		// generateNewItemId returns the same 5 only if no other id is handed out in between.
		return mMaxItemId + 1;
	}

	/** Gives a new item its id. */
	public synchronized long generateNewItemId() {
		return ++mMaxItemId;
	}

	/**
	 * Writes the factory settings of the drawer (orientation, background, animation) where
	 * nothing is stored yet. Done once; readAgain does it again.
	 */
	public static void preSetDefaultPreferences(Context context, boolean readAgain) {
		// Values already stored are kept, even when readAgain is true, so the user's choices
		// survive.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		if (!readAgain && pref.getBoolean(KEY_DEFAULTS_PRESET, false)) {
			return;
		}
		if (!pref.contains("pref_drawer_orientation")) {
			SettingData.setDrawerOrientation(context, "N Style");
		}
		if (!pref.contains("pref_drawer_bg_color_style")) {
			SettingData.setDrawerBgColorStyle(context, "Dark");
		}
		if (!pref.contains("pref_drawer_transition_animation")) {
			SettingData.setDrawerTransitionAnimation(context, "Circle");
		}
		// Written only after the defaults, so if the process stops before this point they are
		// written again on the next call.
		pref.edit().putBoolean(KEY_DEFAULTS_PRESET, true).commit();
	}
}

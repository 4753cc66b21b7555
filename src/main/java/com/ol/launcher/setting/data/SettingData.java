package com.ol.launcher.setting.data;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Preference façade. Plain version in branch launcher with only what the home screen reads;
 * the startup helper's version wins at merge (it must keep the grid getters and the desktop
 * lock pair, on the keys its setters write).
 */
public class SettingData {

	public static boolean getNightModeEnable(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_night_mode_enable", false);
	}

	public static int getDesktopGridRow(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_desktop_grid_row", 5);
	}

	public static int getDesktopGridColumn(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_desktop_grid_column", 4);
	}

	public static boolean getDesktopLockEnable(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_desktop_lock_enable", false);
	}

	public static void setDesktopLockEnable(Context context, boolean enable) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_desktop_lock_enable", enable).commit();
	}
}

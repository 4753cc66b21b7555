package com.ol.launcher.setting.data;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The launcher's settings, kept in the default shared preferences.
 */
public class SettingData {

	public static boolean getDesktopEnableSideBar(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_desktop_enable_side_bar", true);
	}

	public static String getSidebarStyle(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_sidebar_style", "full screen");
	}

	public static int getSideBarInLauncherBackgroundColor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_sidebar_in_launcher_background_color", 0);
	}

	public static int getDesktopKKColorWallpaper(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_desktop_kk_color_wallpaper", 0);
	}

	public static boolean getNightModeEnable(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_night_mode_enable", false);
	}
}

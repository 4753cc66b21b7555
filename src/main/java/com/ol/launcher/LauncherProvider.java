package com.ol.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ol.launcher.setting.data.SettingData;

/**
 * The launcher's content provider. Only what start-up needs is here.
 */
public class LauncherProvider {
    private static final String KEY_DEFAULTS_PRESET = "pref_default_values_preset";

    /**
     * Writes the factory settings of the drawer (orientation, background, animation) where
     * nothing is stored yet. Done once; readAgain does it again.
     */
    public static void preSetDefaultPreferences(Context context, boolean readAgain) {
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
        pref.edit().putBoolean(KEY_DEFAULTS_PRESET, true).commit();
    }
}

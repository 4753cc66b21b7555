/*
 * Stores the switch's new state as a boolean in the default shared preferences and does nothing
 * else.
 */
package com.welrovan.sidebar;

import android.preference.PreferenceManager;

import com.welrovan.sidebar.view.SwitchButton;

/** The settings' switch turns the launcher's sidebar on or off. */
final class SideBarSwitchListener implements SwitchButton.OnCheckedChangeListener {
    final SiderBarConfigActivity activity;

    SideBarSwitchListener(SiderBarConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean on) {
        // commit writes synchronously, so the value is saved before this callback returns.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_desktop_enable_side_bar", on).commit();
    }
}

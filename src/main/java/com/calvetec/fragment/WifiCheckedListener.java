/*
 * Sets the Wi-Fi flag on the ModeSettings given at construction on every checkbox change; the
 * owner field stays unread here.
 */
package com.calvetec.fragment;

import android.widget.CompoundButton;

import com.calvetec.data.ModeSettings;

/** The edited mode's Wi-Fi switch follows its checkbox. */
final class WifiCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ModeEditFragment owner;
    final ModeSettings settings;

    WifiCheckedListener(ModeEditFragment owner, ModeSettings settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        settings.setWifiOn(checked);
    }
}

/*
 * Forwards each change of the checkbox to the ModeSettings it was built with; the owner field is
 * not read here.
 */
package com.calvetec.fragment;

import android.widget.CompoundButton;

import com.calvetec.data.ModeSettings;

/** The edited mode's vibrate switch follows its checkbox. */
final class VibrateCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ModeEditFragment owner;
    final ModeSettings settings;

    VibrateCheckedListener(ModeEditFragment owner, ModeSettings settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        settings.setVibrate(checked);
    }
}

/*
 * Copies each change of the checkbox into the ModeSettings captured at construction; the owner
 * reference is stored but this class never reads it.
 */
package com.calvetec.fragment;

import android.widget.CompoundButton;

import com.calvetec.data.ModeSettings;

/** The edited mode's haptic feedback switch follows its checkbox. */
final class HapticFeedbackCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ModeEditFragment owner;
    final ModeSettings settings;

    HapticFeedbackCheckedListener(ModeEditFragment owner, ModeSettings settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        settings.setHapticFeedbackOn(checked);
    }
}

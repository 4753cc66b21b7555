package com.calvetec.fragment;

import android.widget.CompoundButton;

import com.calvetec.data.ModeSettings;

/** The edited mode's haptic feedback switch follows its checkbox. */
final class Flag5CheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ModeEditFragment owner;
    final ModeSettings settings;

    Flag5CheckedListener(ModeEditFragment owner, ModeSettings settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        settings.setHapticFeedbackOn(checked);
    }
}

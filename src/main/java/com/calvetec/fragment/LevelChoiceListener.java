/*
 * The chosen index picks a BrightnessLevel by declaration order, so the dialog's items must list
 * the levels in that same order; items is kept but not read here.
 */
package com.calvetec.fragment;

import android.content.DialogInterface;

import com.calvetec.battery.Strings;
import com.calvetec.config.BrightnessLevel;

/** Sets the chosen brightness on the edited mode, shows it and closes the choice. */
final class LevelChoiceListener implements DialogInterface.OnClickListener {
    final ModeEditFragment owner;
    final String[] items;

    LevelChoiceListener(ModeEditFragment owner, String[] items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BrightnessLevel level = BrightnessLevel.values()[which];
        owner.mode.getSettings().setBrightness(level);
        // AUTO shows a string resource; any other level shows its percent, for example 50 as
        // "50%".
        if (level == BrightnessLevel.AUTO) {
            owner.levelText.setText(Strings.brightness_auto);
        } else {
            owner.levelText.setText(level.getPercent() + "%");
        }
        dialog.dismiss();
    }
}

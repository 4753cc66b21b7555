/*
 * Click listener for the brightness row that opens ModeEditFragment's single-choice dialog of
 * brightness levels through showLevelChoice.
 */
package com.calvetec.fragment;

import android.view.View;

final class LevelChoiceClickListener implements View.OnClickListener {
    final ModeEditFragment owner;
     LevelChoiceClickListener(ModeEditFragment modeEditFragment) {
        this.owner = modeEditFragment;
    }
    public final void onClick(View v) {
        owner.showLevelChoice();
    }
}

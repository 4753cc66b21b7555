/*
 * Click listener for the schedule row that calls ModeEditFragment.showScheduleChoice, which opens
 * a single-choice dialog of all Schedule values.
 */
package com.calvetec.fragment;

import android.view.View;

final class ScheduleChoiceClickListener implements View.OnClickListener {
    final ModeEditFragment owner;

    ScheduleChoiceClickListener(ModeEditFragment modeEditFragment) {
        this.owner = modeEditFragment;
    }
    public final void onClick(View view) {
        owner.showScheduleChoice();
    }
}

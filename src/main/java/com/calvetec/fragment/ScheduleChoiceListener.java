package com.calvetec.fragment;

import android.content.DialogInterface;

import com.calvetec.config.Schedule;

/** Sets the chosen screen timeout on the edited mode, shows it and closes the choice. */
final class ScheduleChoiceListener implements DialogInterface.OnClickListener {
    final ModeEditFragment owner;
    final String[] items;

    ScheduleChoiceListener(ModeEditFragment owner, String[] items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes both Schedule.values() and items, so items must follow Schedule's
        // declaration order.
        owner.mode.getSettings().setScreenTimeout(Schedule.values()[which]);
        owner.scheduleText.setText(items[which]);
        dialog.dismiss();
    }
}

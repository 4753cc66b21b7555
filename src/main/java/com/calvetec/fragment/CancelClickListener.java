/*
 * Dismisses through the owner's getDialog, so the click has to come while that dialog exists.
 */
package com.calvetec.fragment;

import android.view.View;

/** Closes the mode detail dialog without applying. */
final class CancelClickListener implements View.OnClickListener {
    final ModeDetailDialog owner;

    CancelClickListener(ModeDetailDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.getDialog().dismiss();
    }
}

package com.calvetec.fragment;

import android.view.View;

import com.calvetec.util.ModeApplier;

/**
 * Apply button: applies the static settings, saves stats for the mode id, broadcasts the name, then
 * closes.
 */
final class ModeApplyClickListener implements View.OnClickListener {
    final ModeDetailDialog owner;
    ModeApplyClickListener(ModeDetailDialog modedetaildialog) {
        this.owner = modedetaildialog;
    }
    public final void onClick(View view) {

        // Reads the static fields, so it applies whatever setModeInfo set last.
        ModeApplier.apply(owner.getActivity(), ModeDetailDialog.modeSettings);
        owner.saveModeStats(ModeDetailDialog.modeId);
        owner.sendApplyBroadcast();
        owner.getDialog().dismiss();
    }
}

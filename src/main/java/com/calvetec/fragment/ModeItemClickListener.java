/*
 * Handles confirmation on one mode row. It normally loads that mode's name, settings and id into
 * the shared ModeDetailDialog and shows it, with the list fragment as target and the id as request
 * code.
 */
package com.calvetec.fragment;

import android.support.v4.app.DialogFragment;

import com.calvetec.data.Mode;
import com.calvetec.view.ConfirmListener;

final class ModeItemClickListener implements ConfirmListener {

    final ModeAdapter adapter;
    final Mode mode;

    ModeItemClickListener(ModeAdapter adapter, Mode mode) {
        this.adapter = adapter;
        this.mode = mode;
    }

    @Override
    public final void onConfirm() {
        // For the custom mode (-1004), a set modeChanged flag absorbs this one confirm and is
        // cleared, so the next confirm opens the dialog.
        if (adapter.fragment.modeChanged && mode.getId() == -1004) {
            adapter.fragment.modeChanged = false;
        } else {
            DialogFragment dialog = ModeDetailDialog.getInstance();
            ModeDetailDialog.setModeInfo(mode.getName(), mode.getSettings(), mode.getId());
            dialog.setTargetFragment(adapter.fragment, mode.getId());
            dialog.show(adapter.fragment.getFragmentManager(), "");
        }
    }
}

/*
 * Reacts to the local apply_mode_broadcast: the mode list is reloaded so the new selection shows,
 * and a short toast displays the mode name taken from the intent plus a suffix.
 */
package com.calvetec.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.calvetec.battery.Strings;

final class ModeAppliedReceiver extends BroadcastReceiver {

    final ModeListFragment modeFragment;

    ModeAppliedReceiver(ModeListFragment fragment) {
        modeFragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction() == "apply_mode_broadcast") {
            modeFragment.loadModes();
            Toast.makeText(context, ModeDetailDialog.getModeName(intent) + " " + context.getString(Strings.modeAppliedSuffix), Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Click listener that runs ModeEditFragment.applyMode, which applies, saves and broadcasts the
 * edited mode before going back.
 */
package com.calvetec.fragment;

import android.view.View;

final class ApplyClickListener implements View.OnClickListener {
    final ModeEditFragment owner;
    ApplyClickListener(ModeEditFragment modeeditfragment) {
        this.owner = modeeditfragment;
    }
    public final void onClick(View view){
        this.owner.applyMode();
    }
}

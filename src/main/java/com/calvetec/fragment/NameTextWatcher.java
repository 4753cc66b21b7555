/*
 * Only afterTextChanged acts: after each edit it copies the whole field text into the owner's
 * mode, so the stored name always matches the field. The other two callbacks are empty.
 */
package com.calvetec.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps the edited mode's name in step with the name field. */
final class NameTextWatcher implements TextWatcher {
    final ModeEditFragment owner;

    NameTextWatcher(ModeEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.mode.setName(s.toString());
    }
}

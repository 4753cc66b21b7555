/*
 * Click handler for the prompt's cancel button: it only dismisses the dialog it was built with, so
 * no settings screen or guide is opened.
 */
package com.ol.deepclean;

import android.app.Dialog;
import android.view.View;

/** "Cancel" in the prompt just closes it. */
final class DialogCancelListener implements View.OnClickListener {
    final DeepCleanFragment fragment;
    final Dialog dialog;

    DialogCancelListener(DeepCleanFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

package com.ol.deepclean;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * "Enable now" in the prompt: opens the accessibility settings (request 1) and lays the hand
 * guide over them, which hideRunnable takes away again after a while.
 */
final class DialogEnableListener implements View.OnClickListener {
    final DeepCleanFragment fragment;
    final Dialog dialog;

    DialogEnableListener(DeepCleanFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 1);
        // guide comes first; guideFallback is used only when guide is null.
        if (fragment.guide != null) {
            fragment.guide.showHandGuide();
        } else if (fragment.guideFallback != null) {
            fragment.guideFallback.showGuide();
        }
        if (fragment.handler != null) {
            // Removing first keeps one pending hide, so repeated taps restart the 15 s wait
            // instead of stacking.
            fragment.handler.removeCallbacks(fragment.hideRunnable);
            fragment.handler.postDelayed(fragment.hideRunnable, 15000L);
        }
    }
}

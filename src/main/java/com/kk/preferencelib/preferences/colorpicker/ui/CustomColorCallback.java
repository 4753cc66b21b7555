package com.kk.preferencelib.preferences.colorpicker.ui;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kk.preferencelib.preferences.colorpicker.ColorPickerLayout;

/** The custom picker's OK: the colour set in its layout is the pick of the colour picker dialog. */
final class CustomColorCallback implements MaterialDialog.SingleButtonCallback {
    private final ColorPickerDialog mDialog;
    private final ColorPickerLayout mLayout;

    /**
     * Both are held until the button is pressed. The layout is read only then, so the colour it
     * holds at that moment is the one reported.
     */
    CustomColorCallback(ColorPickerDialog dialog, ColorPickerLayout layout) {
        mDialog = dialog;
        mLayout = layout;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The button argument is not checked: any button this callback is set on reports the
        // layout's colour.
        mDialog.onColorSelected(mLayout.getColor());
    }
}

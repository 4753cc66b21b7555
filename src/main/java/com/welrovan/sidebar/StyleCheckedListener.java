package com.welrovan.sidebar;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.ol.launcher.dialog.MaterialDialog;

/**
 * Saves the picked style, updates the label, then closes the dialog on any change.
 */
final class StyleCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final StyleDialogClickListener dialogOwner;
    final SharedPreferences.Editor editor;
    final MaterialDialog dialog;

    StyleCheckedListener(StyleDialogClickListener stylecheckedlistener, SharedPreferences.Editor editor1, MaterialDialog dialogbuilder) {
        dialogOwner = stylecheckedlistener;
        editor = editor1;
        dialog = dialogbuilder;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radiogroup, int i) {
        if (i == IdRes.styleRadio1) {
            dialogOwner.activity.styleLabel.setText(StringRes.styleName1);
            // Keys and values must match what getBackgroundStyle reads; commit writes
            // synchronously.
            editor.putInt("sidebar_background_style", 1).commit();
        } else if (i == IdRes.styleRadio2) {
            editor.putInt("sidebar_background_style", 2).commit();
            dialogOwner.activity.styleLabel.setText(StringRes.styleName2);
        } else if (i == IdRes.styleRadio3) {
            editor.putInt("sidebar_background_style", 3).commit();
            dialogOwner.activity.styleLabel.setText(StringRes.styleName3);
        } else if (i == IdRes.styleRadio4) {
            editor.putInt("sidebar_background_style", 4).commit();
            dialogOwner.activity.styleLabel.setText(StringRes.styleName4);
        }
        // Dismisses even when the checked id matches none of the four buttons.
        dialog.dismiss();
    }
}

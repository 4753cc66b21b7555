/*
 * Reacts to a new choice in the style dialog's radio group. It stores the matching style number, 1
 * to 4, under sidebar_background_style, updates the activity's style label and closes the dialog.
 */
package com.welrovan.sidebar;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.ol.launcher.dialog.MaterialDialog;

final class StyleCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final StyleDialogClickListener dialogOwner;
    final SharedPreferences.Editor editor;
    final MaterialDialog dialog;

    StyleCheckedListener(StyleDialogClickListener dialogOwner, SharedPreferences.Editor editor, MaterialDialog dialog) {
        this.dialogOwner = dialogOwner;
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id that matches none of the four radio buttons stores nothing, but the dialog is
        // still dismissed.
        if (checkedId == IdRes.styleRadio1) {
            dialogOwner.activity.styleLabel.setText(StringRes.styleName1);
            // commit writes the value before returning, and each branch writes the same key, so
            // only the latest choice stays stored.
            editor.putInt("sidebar_background_style", 1).commit();
        } else if (checkedId == IdRes.styleRadio2) {
            editor.putInt("sidebar_background_style", 2).commit();
            dialogOwner.activity.styleLabel.setText(StringRes.styleName2);
        } else if (checkedId == IdRes.styleRadio3) {
            editor.putInt("sidebar_background_style", 3).commit();
            dialogOwner.activity.styleLabel.setText(StringRes.styleName3);
        } else if (checkedId == IdRes.styleRadio4) {
            editor.putInt("sidebar_background_style", 4).commit();
            dialogOwner.activity.styleLabel.setText(StringRes.styleName4);
        }
        dialog.dismiss();
    }
}

package com.welrovan.sidebar;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.ol.launcher.dialog.MaterialDialog;

/**
 * Opens the style chooser dialog and preselects the radio button for the stored style.
 */
final class StyleDialogClickListener implements View.OnClickListener {
    final SiderBarConfigActivity activity;

    StyleDialogClickListener(SiderBarConfigActivity siderbarconfigactivity) {
        activity = siderbarconfigactivity;
    }

    @Override
    public final void onClick(View view) {
        View view1 = LayoutInflater.from(activity.context).inflate(LayoutRes.styleChooserDialog, null, false);
        MaterialDialog dialogbuilder = new MaterialDialog(activity);
        // The dialog background follows the activity's night mode flag.
        if (!activity.nightMode) {
            dialogbuilder.setBackground(new ColorDrawable(ContextCompat.getColor(activity, ColorRes.colorLight)));
        } else {
            dialogbuilder.setBackground(new ColorDrawable(ContextCompat.getColor(activity, ColorRes.colorDark)));
        }
        // The dialog is shown before the stored choice is checked, and the listener is attached
        // after that, so the preselection is not saved back.
        dialogbuilder.setView(view1).show();
        RadioGroup radiogroup = (RadioGroup)view1.findViewById(IdRes.styleRadioGroup);
        int i = SiderBarConfigActivity.getBackgroundStyle(activity);
        // A stored style outside 1 to 4 leaves no button checked.
        if (i == 1) {
            radiogroup.check(IdRes.styleRadio1);
        } else if (i == 2) {
            radiogroup.check(IdRes.styleRadio2);
        } else if (i == 3) {
            radiogroup.check(IdRes.styleRadio3);
        } else if (i == 4) {
            radiogroup.check(IdRes.styleRadio4);
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        radiogroup.setOnCheckedChangeListener(new StyleCheckedListener(this, editor, dialogbuilder));
    }
}

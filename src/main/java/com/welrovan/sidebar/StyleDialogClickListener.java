/*
 * Opens the background-style chooser when its view is clicked. It inflates the radio layout, picks
 * the dialog background for night or day mode and shows the dialog. It then checks the radio for
 * the current style and only after that attaches a StyleCheckedListener, which saves the next
 * choice and closes the dialog.
 */
package com.welrovan.sidebar;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.ol.launcher.dialog.MaterialDialog;

final class StyleDialogClickListener implements View.OnClickListener {
    final SiderBarConfigActivity activity;

    StyleDialogClickListener(SiderBarConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        View dialogView = LayoutInflater.from(activity.context).inflate(LayoutRes.styleChooserDialog, null, false);
        MaterialDialog dialog = new MaterialDialog(activity);
        // Night mode uses colorDark as the dialog background and day mode uses colorLight.
        if (!activity.nightMode) {
            dialog.setBackground(new ColorDrawable(ContextCompat.getColor(activity, ColorRes.colorLight)));
        } else {
            dialog.setBackground(new ColorDrawable(ContextCompat.getColor(activity, ColorRes.colorDark)));
        }
        dialog.setView(dialogView).show();
        // Checking the current style before the listener is attached stops check() from firing it,
        // which would save the same style and close the dialog at once. A stored value outside 1
        // to 4 leaves no radio checked.
        RadioGroup radioGroup = (RadioGroup)dialogView.findViewById(IdRes.styleRadioGroup);
        int backgroundStyle = SiderBarConfigActivity.getBackgroundStyle(activity);
        if (backgroundStyle == 1) {
            radioGroup.check(IdRes.styleRadio1);
        } else if (backgroundStyle == 2) {
            radioGroup.check(IdRes.styleRadio2);
        } else if (backgroundStyle == 3) {
            radioGroup.check(IdRes.styleRadio3);
        } else if (backgroundStyle == 4) {
            radioGroup.check(IdRes.styleRadio4);
        }
        // The editor comes from the default shared preferences, so the listener writes the style
        // key there.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        radioGroup.setOnCheckedChangeListener(new StyleCheckedListener(this, editor, dialog));
    }
}

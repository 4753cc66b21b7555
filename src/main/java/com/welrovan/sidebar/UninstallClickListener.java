package com.welrovan.sidebar;

import android.view.View;

import com.calvetec.model.AppInfo2;

/** Uninstall asks the system to remove each ticked app. */
final class UninstallClickListener implements View.OnClickListener {
    final CleanerActivity activity;

    UninstallClickListener(CleanerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        for (Object item : activity.mAppsListItem) {
            if (((AppInfo2) item).isChecked()) {
                activity.uninstallAPK(((AppInfo2) item).packageName);
            }
        }
    }
}

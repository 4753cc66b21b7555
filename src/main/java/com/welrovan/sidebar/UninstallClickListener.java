/*
 * Sends one uninstall request for each checked app in the activity's list.
 */
package com.welrovan.sidebar;

import android.view.View;

import com.calvetec.model.AppItem;

/** Uninstall asks the system to remove each ticked app. */
final class UninstallClickListener implements View.OnClickListener {
    final CleanerActivity activity;

    UninstallClickListener(CleanerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The list is not changed here. Rows leave it in UninstallReceiver once the system reports
        // the package removed.
        for (Object item : activity.mAppsListItem) {
            if (((AppItem) item).isChecked()) {
                activity.uninstallAPK(((AppItem) item).packageName);
            }
        }
    }
}

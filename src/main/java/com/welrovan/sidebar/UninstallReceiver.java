/*
 * Takes a package-removed broadcast, drops every row of that package from the activity's list and
 * redraws the adapter.
 */
package com.welrovan.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvetec.model.AppItem;

/** A removed package leaves the app manager's list. */
final class UninstallReceiver extends BroadcastReceiver {
    final CleanerActivity activity;

    UninstallReceiver(CleanerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Package broadcasts carry a package: URI, whose scheme-specific part is the bare package
        // name.
        String packageName = intent.getData().getSchemeSpecificPart();
        // Walking backwards means removing index i never shifts a row that is still to be checked,
        // so duplicate rows are all removed.
        for (int i = activity.mAppsListItem.size() - 1; i >= 0; i--) {
            if (((AppItem) activity.mAppsListItem.get(i)).packageName.equals(packageName)) {
                activity.mAppsListItem.remove(i);
            }
        }
        activity.mInstallAdapter.notifyDataSetChanged();
    }
}

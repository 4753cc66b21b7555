/*
 * Refreshes the battery fragment's app-list screen when message 1 arrives. It reads the fragment's
 * apps list and lifetimeTotal field, writes the lifetime line and the app count, and hands the
 * list to the adapter. It runs on the looper of the thread that created it. Any other message code
 * only reaches the base Handler.
 */
package com.calvetec.fragment;

import android.os.Handler;
import android.os.Message;

import com.calvetec.battery.Strings;

final class AppListHandler extends Handler {

    final BatteryFragment outer;

    AppListHandler(BatteryFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // With no apps the total is forced to 0 first, so the lifetime line built below
                // shows 0 instead of an earlier value.
                if (outer.apps.size() <= 0) {
                    outer.lifetimeTotal = 0;
                    outer. valueText.setText(outer.activity.getResources()
                            .getString(Strings.emptyAppsText));
                }

                outer.actionText.setText(outer.activity
                        .getResources().getString(Strings.lifetimePrefix)
                        + " " + outer.lifetimeTotal
                        + " "
                        + outer.activity.getResources().getString(Strings.lifetimeUnit));
                // The count is the list size followed by a suffix string, e.g. 4 apps gives "4"
                // plus the suffix.
                outer.summaryText.setText(outer.apps.size()
                        + outer.activity.getResources().getString(Strings.appCountSuffix));

                // The adapter receives the same list object and is then told to redraw every row.
                outer.appAdapter.setApps(outer.apps);
                outer.appAdapter.notifyDataSetChanged();
                break;
        }
        super.handleMessage(msg);
    }
}

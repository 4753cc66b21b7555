/*
 * On each click, saves the check box's current state under pref_enable_notification_toolbar in the
 * default preferences.
 */
package com.example.search;

import android.preference.PreferenceManager;
import android.view.View;

/** Stores whether the search bar shows in the notification toolbar. */
final class NotificationCheckListener implements View.OnClickListener {
    final SearchActivity activity;

    NotificationCheckListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // commit writes synchronously, so the value is stored when onClick returns.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("pref_enable_notification_toolbar", activity.notificationCheck.isChecked()).commit();
    }
}

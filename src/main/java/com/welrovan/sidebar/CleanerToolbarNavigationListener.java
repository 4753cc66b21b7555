/*
 * Closes the app manager screen by finishing the activity passed in, whenever the view it listens
 * to is clicked.
 */
package com.welrovan.sidebar;

import android.view.View;

/** The app manager's back arrow. */
final class CleanerToolbarNavigationListener implements View.OnClickListener {
    final CleanerActivity activity;

    CleanerToolbarNavigationListener(CleanerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

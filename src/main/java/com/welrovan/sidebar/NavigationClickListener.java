/*
 * Ends the storage screen by finishing the activity passed in, whenever the view it listens to is
 * clicked.
 */
package com.welrovan.sidebar;

import android.view.View;

/** The storage screen's back arrow. */
final class NavigationClickListener implements View.OnClickListener {
    final StorageManageActivity activity;

    NavigationClickListener(StorageManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

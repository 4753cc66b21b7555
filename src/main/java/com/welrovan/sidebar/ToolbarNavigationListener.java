package com.welrovan.sidebar;

import android.view.View;

/** The toolbar's back arrow closes the app chooser without saving. */
final class ToolbarNavigationListener implements View.OnClickListener {
    final ChooseAppsActivity activity;

    ToolbarNavigationListener(ChooseAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This only finishes. Nothing picked on this screen is stored by this path.
        activity.finish();
    }
}

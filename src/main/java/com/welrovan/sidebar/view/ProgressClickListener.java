package com.welrovan.sidebar.view;

import android.view.View;

/** A tap on the RAM bar scans again. */
final class ProgressClickListener implements View.OnClickListener {
    private final CleanupToolView view;

    ProgressClickListener(CleanupToolView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Runs even while a scan is in progress; scanning isn't checked here.
        view.startScan();
    }
}

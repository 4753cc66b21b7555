package com.calvetec.fragment;

import android.app.Activity;

/** Lets the clean and advanced bonuses wear off, then shows the result on the home screen. */
final class BackgroundUpdateTask implements Runnable {
    final HomeFragment fragment;

    BackgroundUpdateTask(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final Activity activity = fragment.activity;
        // Runs on the calling thread; only the view refresh is posted to the UI thread.
        fragment.updateAddedLifetime();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached by the time this runs; the refresh is then skipped.
                if (fragment.isAdded()) {
                    fragment.updateBatteryInfo(activity);
                }
            }
        });
    }
}

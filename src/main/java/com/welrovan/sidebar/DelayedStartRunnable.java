package com.welrovan.sidebar;

/** Shortly after the start, shows the app list with what has loaded. */
final class DelayedStartRunnable implements Runnable {
    final CleanerActivity activity;

    DelayedStartRunnable(CleanerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Shows whatever mAppsListItem holds at this moment, complete or not.
        activity.setData(activity.mAppsListItem, true);
    }
}

package com.welrovan.sidebar;

/** The app manager's search thread: asks the size of each app. */
final class SearchRunnable implements Runnable {
    final CleanerActivity activity;

    SearchRunnable(CleanerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on the search thread, so the size queries stay off the main thread.
        activity.queryPackageSizes(activity.packages);
    }
}

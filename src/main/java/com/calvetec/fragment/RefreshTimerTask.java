package com.calvetec.fragment;

/** Once the list is shown, refreshes the total and the selection line on the main thread. */
final class RefreshTimerTask extends UiTimerTask {

    RefreshTimerTask(CacheFragment fragment) {
        // Passes the fragment's statusUpdater as it is when this task is built.
        super(fragment, fragment.statusUpdater);
    }
}

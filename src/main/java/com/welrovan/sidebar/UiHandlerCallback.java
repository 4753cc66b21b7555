package com.welrovan.sidebar;

import android.os.Handler;
import android.os.Message;

/** On the main thread: shows the labels, icons and sizes loaded so far. */
final class UiHandlerCallback implements Handler.Callback {
    final CleanerActivity activity;

    UiHandlerCallback(CleanerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // An update may arrive before the adapter is set, so a null adapter is skipped.
        if (activity.mInstallAdapter != null) {
            activity.mInstallAdapter.notifyDataSetChanged();
        }
        // Returning true marks the message as handled.
        return true;
    }
}

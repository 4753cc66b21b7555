package com.ol.launcher;

import android.content.Context;

/**
 * Start-up work that can wait, run on the worker thread after onCreate: once the first start
 * has written its first-install defaults, the install no longer counts as new.
 */
public class DeferrableExecutionDispatchTask implements Runnable {
    private final Context mContext;

    public DeferrableExecutionDispatchTask(Context context) {
        // The application context is kept rather than the given one, so a passed activity is not
        // held by the queued task.
        mContext = context.getApplicationContext();
    }

    @Override
    public void run() {
        // Once the flag is set, later runs do nothing.
        if (LauncherApplication.getIsNewInstall(mContext)) {
            LauncherApplication.setIsNewInstall(mContext);
        }
    }
}

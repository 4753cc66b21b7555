package com.ol.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ol.launcher.diytheme.ConstantValue;

/**
 * A ResponseCallback that hands the reply to handleMsg on the main thread: MSG_REQUEST_COMTINUE
 * with the body in msg.obj, or MSG_REQUEST_FAIL when there was none, after which the retry
 * runnable, if set, runs.
 */
public abstract class AsyncHandler extends Handler implements ResponseCallback {
    private Runnable mRetryRunnable;

    /**
     * Bound to the main looper, so onResponse may be called from any thread and handleMsg still
     * runs on the UI thread.
     */
    public AsyncHandler() {
        super(Looper.getMainLooper());
    }

    public final void setRetryRunnable(Runnable retryRunnable) {
        mRetryRunnable = retryRunnable;
    }

    @Override
    public final void onResponse(String response) {
        if (response == null) {
            sendEmptyMessage(ConstantValue.MSG_REQUEST_FAIL);
        } else {
            obtainMessage(ConstantValue.MSG_REQUEST_COMTINUE, response).sendToTarget();
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        handleMsg(msg);
        // The subclass handles the failure before the retry runs, so its handling never comes
        // after the retry.
        if (msg.what == ConstantValue.MSG_REQUEST_FAIL && mRetryRunnable != null) {
            mRetryRunnable.run();
        }
    }

    public abstract void handleMsg(Message msg);
}

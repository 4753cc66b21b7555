package com.lib.executor;

import android.util.Log;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * What the pool does with a task when all 150 threads are busy and 300 tasks wait: drops it and
 * logs that.
 */
final class RejectPolicy implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
        // The task is neither run nor queued again, and nothing is thrown, so its caller never
        // learns it was dropped.
        Log.w("ThreadPool", "task dropped, pool full: " + task);
    }
}

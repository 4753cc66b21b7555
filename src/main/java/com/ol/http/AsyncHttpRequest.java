/*
 * Puts HTTP GET tasks and other Runnables onto the shared ThreadPool, so callers return at once
 * and results reach ResponseCallback on a pool thread.
 */
package com.ol.http;

import android.content.Context;
import android.os.Bundle;

import com.lib.executor.ThreadPool;
import com.ol.launcher.util.UrlUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * Entry point that puts HTTP requests and other work on the shared ThreadPool.
 */
public final class AsyncHttpRequest {
    public static String TAG = "AsynHttpRequest";

    /**
     * Builds a RequestTask from the arguments unchanged.
     */
    public static void enqueue(int requestType, Map params, Context context, ResponseCallback callback, URL url,
                                      boolean cacheable, int retryCount) {
        ThreadPool.execute(new RequestTask(requestType, params, context, callback, url, cacheable, retryCount));
    }

    /**
     * Uses request type 2, cacheable true and retry count 0. A MalformedURLException from building
     * the URL reaches the caller before anything is queued.
     */
    public static void requestUrl(Context context, ResponseCallback callback, String url, Bundle params)
            throws MalformedURLException {
        AsyncHttpRequest.enqueue(2, null, context, callback, UrlUtil.buildUrl(url, params),
                true, 0);
    }

    public static void submit(Runnable runnable) {
        ThreadPool.execute(runnable);
    }
}

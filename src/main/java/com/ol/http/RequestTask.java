/*
 * Runs one GET on a pool thread and passes the body, or null after any failure, to the callback.
 * run opens the connection and reads the body. It then releases the stream, reader and connection
 * in finally, and only after that calls the callback, so the connection is closed before callback
 * code runs.
 */
package com.ol.http;

import android.content.Context;

import com.ol.launcher.util.IOUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

final class RequestTask implements Runnable {
    final int requestType;
    final Map params;
    final Context context;
    final ResponseCallback callback;
    final URL url;
    final boolean cacheable;
    final int retryCount;
    final boolean retry;

    public RequestTask(int requestType, Map params, Context context, ResponseCallback callback, URL url,
                        boolean cacheable, int retryCount) {
        super();
        this.requestType = requestType;
        this.params = params;
        this.context = context;
        this.callback = callback;
        this.url = url;
        this.cacheable = cacheable;
        this.retryCount = retryCount;
        this.retry = false;
    }

    @Override
    public final void run() {
        HttpURLConnection connection = null;
        InputStream stream = null;
        BufferedReader reader = null;
        String response;

        try {
            connection = (HttpURLConnection) this.url.openConnection();
            new StringBuilder("请求的Url").append(this.url);
            // Ten-second connect and read limits stop a stalled server from holding a pool thread
            // indefinitely; the timeout exceptions fall into the catch and yield null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Both headers ask caches along the way for a fresh copy rather than a stored one.
            connection.addRequestProperty("Cache-Control", "no-cache,max-age=0");
            connection.addRequestProperty("Pragma", "no-cache");
            connection.setRequestMethod("GET");
            connection.connect();
            stream = connection.getInputStream();
            StringBuffer buffer = new StringBuffer();
            reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            String read = null;
            // readLine drops line terminators, so a body of "a\nb" arrives as "ab".
            while(true) {
                read = reader.readLine();
                if(read == null) {
                    break;
                }
                buffer.append(read);
            }

            response = new String(buffer);
        }
        catch (Exception e) {
            // Error statuses throw from getInputStream, so they also end up as a null response.
            response = null;
        }
        finally {
            IOUtil.close(stream);
            IOUtil.close(reader);
            if(connection != null) {
                connection.disconnect();
            }
        }

        if((response == null || !response.contains("success"))
                && this.retry) {
            AsyncHttpRequest.enqueue(this.requestType, this.params, this.context,
                    this.callback, this.url, this.cacheable, this.retryCount);
        }

        // Exceptions from the callback are swallowed so they do not propagate into the pool
        // thread.
        try {
            if(this.callback == null) {
                return;
            }

            this.callback.onResponse(response);
        }
        catch (Exception ignored) {
        }
    }
}

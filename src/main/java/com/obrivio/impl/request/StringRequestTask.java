/*
 * Runs one form POST off the main thread and reports the outcome on the main thread through the
 * ResponseCallback. execute starts a new thread that URL-encodes the request's params, sends them
 * with HttpClient and keeps the body only for status 200. Any exception or other status leaves the
 * result null. A main-looper Handler then calls onSuccess or onFailure, so callbacks may touch
 * views.
 */
package com.obrivio.impl.request;

import android.os.Handler;
import android.os.Looper;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * POSTs a form on a background thread and hands the body of a 200 answer to the callback on the
 * main thread; anything else is a failure.
 */
public class StringRequestTask {
    private final HttpRequest request;
    private final ResponseCallback callback;

    public StringRequestTask(HttpRequest request, ResponseCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    StringBuilder form = new StringBuilder();
                    // Builds key=value pairs joined by '&', with each side UTF-8 URL-encoded in
                    // the map's iteration order. For {q: "a b"} the body is q=a+b, and an empty
                    // map sends an empty body.
                    for (Iterator it = request.getParams().entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) it.next();
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    }
                    HttpClient.Response response = HttpClient.request("POST", request.getUrl(), form.toString());
                    if (response.status == 200) {
                        result = response.body;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the main-thread runnable can read it. A 200 answer
                // whose body is null also ends in onFailure.
                final String body = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (body != null) {
                            callback.onSuccess(body);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }).start();
    }
}

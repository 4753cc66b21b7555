package com.obrivio.impl.track;

import android.content.Context;

import com.obrivio.impl.request.HttpClient;

/**
 * Sends report, impression, click and tracker GETs; the answers are not read.
 */
public final class TrackerClient {
    private static TrackerClient instance;
    private final HttpClient http = new HttpClient();

    /**
     * The context is not read. One client serves the whole process.
     */
    public static synchronized TrackerClient getInstance(Context context) {
        if (instance == null) {
            instance = new TrackerClient();
        }
        return instance;
    }

    /**
     * The answer is neither returned nor read.
     */
    public void report(String url) {
        http.send(url);
    }
}

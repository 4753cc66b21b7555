package com.ol.http;

/**
 * Gets the body of a reply, or null when the request failed.
 */
public interface ResponseCallback {
    /**
     * Null carries no reason. There is no error code or exception beside it.
     */
    void onResponse(String response);
}

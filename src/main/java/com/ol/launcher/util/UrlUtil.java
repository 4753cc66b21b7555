/*
 * Turns a string URL plus Bundle entries into a java.net.URL.
 */
package com.ol.launcher.util;

import android.net.Uri;
import android.os.Bundle;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL helpers.
 */
public final class UrlUtil {

    private UrlUtil() {
    }

    /** The URL with the Bundle's entries added to its query. */
    public static URL buildUrl(String url, Bundle params) throws MalformedURLException {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // Each value is appended as text, so a null gives the key with an empty value, and
                // the URL's existing query entries stay.
                builder.appendQueryParameter(key, value == null ? "" : String.valueOf(value));
            }
        }
        // A string without a usable scheme fails here with MalformedURLException.
        return new URL(builder.build().toString());
    }
}

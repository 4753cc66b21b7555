package com.lib.http;

import android.os.Bundle;

import com.lib.executor.ThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Plain HTTP requests with the entries of a Bundle as form fields: in the query of a GET
 * ({@link com.lib.a.GetRequest}), in the body of a POST.
 */
public final class HttpUtil {

    private HttpUtil() {
    }

    /** Sends the form on the shared pool, as its callers (the main thread too) expect; a failure is only logged. */
    public static void post(final String url, final Bundle params) {
        // The request blocks on the network, so it runs on the pool. The reply body is dropped.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request("POST", url, params);
                } catch (IOException e) {
                    // Only an IOException is caught here, and it is printed, not returned.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the request and returns the body of the reply. A status other than 2xx throws an
     * IOException.
     */
    public static String request(String method, String url, Bundle params) throws IOException {
        String form = encode(params);
        if ("GET".equals(method) && form.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds each to connect and to read (values in milliseconds).
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            if ("POST".equals(method)) {
                // Only a POST gets a body and a Content-Type; a GET carries its form in the query.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                // The body is written and closed before getResponseCode, which sends the request.
                out.close();
            }
            int code = connection.getResponseCode();
            // The status is checked before reading, so the exception message names both the status
            // and the URL.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Runs on every path, including the thrown status, so the connection is always
            // released.
            connection.disconnect();
        }
    }

    private static String encode(Bundle params) throws IOException {
        StringBuilder form = new StringBuilder();
        // A null Bundle gives an empty form. Example: {"a b": 3, "c": null} gives "a+b=3&c=", with
        // keys in the Bundle's order.
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        }
        return form.toString();
    }
}

package com.obrivio.impl.request;

import com.lib.http.ServerHost;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP for the SDK. Every fixed server address goes through ServerHost, so the server.host
 * setting can take its place.
 */
public class HttpClient {
    /**
     * Applies to both connect and read, so one request can wait up to about 30 seconds.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Status and body of one request.
     */
    public static final class Response {
        public final int status;
        public final String body;

        Response(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    public HttpClient() {
    }

    /**
     * GETs the URL on a background thread; the answer is not read.
     */
    public void send(final String url) {
        // Failures are only printed; the caller gets no result or error.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    request("GET", url, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs one request on the calling thread and reads the body as UTF-8. A body given is sent
     * as a url-encoded form. Redirects are not followed.
     */
    public static Response request(String method, String url, String form) throws Exception {
        // The URL is rewritten by ServerHost before connecting, so ad landing URLs pass through it
        // too.
        HttpURLConnection conn = (HttpURLConnection) new URL(ServerHost.apply(url)).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Redirects must come back as 3xx with their Location so AdRequest can inspect each
            // hop.
            conn.setInstanceFollowRedirects(false);
            if (form != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            // For a redirect the body is the Location header, which may be null.
            if (status >= 300 && status < 400) {
                return new Response(status, conn.getHeaderField("Location"));
            }
            // For 4xx and 5xx the error stream is read, and it may be null. The body is then "".
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            return new Response(status, body.toString("UTF-8"));
        } finally {
            // Runs even when reading throws, so the connection is always released.
            conn.disconnect();
        }
    }
}

package com.lib.a;

import android.os.Bundle;

import com.lib.http.HttpUtil;

import java.io.IOException;

/**
 * GET helper: the entries of the Bundle go into the query; returns the body of the reply.
 */
public final class GetRequest {

    /**
     * Static only; the private constructor stops instances.
     */
    private GetRequest() {
    }

    public static String send(String url, Bundle params) throws IOException {
        // Blocks on the network, so keep it off the main thread. A status other than 2xx throws an
        // IOException.
        return HttpUtil.request("GET", url, params);
    }
}

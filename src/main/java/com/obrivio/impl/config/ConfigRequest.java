/*
 * Carries the endpoint URL and the prepared parameter map to StringRequestTask through the
 * HttpRequest interface.
 */
package com.obrivio.impl.config;

import com.obrivio.impl.request.HttpRequest;

import java.util.Map;

final class ConfigRequest implements HttpRequest {

    private String url;
    private Map params;

    public ConfigRequest(String url, Map params) {
        this.url = url;
        this.params = params;
    }

    @Override
    public final String getUrl() {
        return url;
    }

    @Override
    public final Map getParams() {
        return params;
    }
}

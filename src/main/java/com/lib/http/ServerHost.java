package com.lib.http;

/** The server.host setting: the host:port of a plain-HTTP server that takes the place of the scheme and host of each fixed server address the code names. */
public final class ServerHost {

    private ServerHost() {
    }

    public static String apply(String url) {
        String host = System.getProperty("server.host");
        // With no setting, or an empty one, the fixed address is used unchanged.
        if (url == null || host == null || host.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^\\w+://[^/]+", "http://" + host);
    }
}

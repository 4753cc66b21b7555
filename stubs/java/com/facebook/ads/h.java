package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not served; shrunk name kept): an ad error.
 */
public final class h {
    private final int code;
    private final String message;

    public h(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    /** The error message. */
    public String b() {
        return message;
    }
}

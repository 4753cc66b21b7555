package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not served; shrunk name kept): the listener of a
 * native-ads manager's load.
 */
public interface at {
    /** The ads are loaded. */
    void a();

    /** The load failed. */
    void a(h error);
}

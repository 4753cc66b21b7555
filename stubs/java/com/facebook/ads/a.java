package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not served; shrunk name kept): any ad.
 */
public interface a {
}

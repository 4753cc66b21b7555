package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not served; shrunk name kept): what a native-ad
 * load caches beforehand. The app passes {@link #e} (everything).
 */
public enum ai {
    a, b, c, d, e
}

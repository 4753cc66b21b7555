package com.welrovan.ol;

/**
 * Build constants of the app (written by hand: the build has no Android Gradle plugin).
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.welrovan.ol";

    private BuildConfig() {
    }
}

package com.obrivio.impl.util;

/**
 * The SDK's version as error reports send it.
 */
public final class SdkInfo {
    /**
     * Kept as a string and sent as written.
     */
    public static String version = "260";
}

package com.obrivio.impl.util;

/**
 * The SDK's name as it reports it.
 */
public final class DeviceInfo {
    /**
     * Public and not final, so any caller can replace it.
     */
    public static String SDK_NAME = "obrivio";
}

package com.ol.launcher.util;

import java.lang.reflect.Method;

/**
 * Xiaomi's MIUI, read from the system property it sets ("V8", "V9", ...).
 */
public final class MiuiUtil {

    private MiuiUtil() {
    }

    /** The MIUI major version, -1 on a phone without MIUI. */
    public static int getMiuiVersion() {
        try {
            // SystemProperties is not public API, so it is reached by reflection.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            String name = (String) get.invoke(null, "ro.miui.ui.version.name", "");
            // Only digits are kept: "V9" gives 9 and "V10" gives 10. Without MIUI the value is "",
            // parseInt throws, and the result is -1.
            return Integer.parseInt(name.replaceAll("[^0-9]", ""));
        } catch (Exception e) {
            return -1;
        }
    }
}

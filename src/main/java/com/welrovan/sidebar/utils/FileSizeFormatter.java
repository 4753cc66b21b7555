package com.welrovan.sidebar.utils;

import java.util.Locale;

/** A byte count as text: 1000 KB and more is shown in MB, and so on. */
public final class FileSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileSizeFormatter() {
    }

    public static String format(long bytes) {
        double value = bytes;
        int unit = 0;
        // Switches at 1000 but divides by 1024: 1500 bytes gives "1.46 KB", 1000 gives "0.98 KB";
        // TB is the last unit.
        while (value >= 1000 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? bytes + " B" : String.format(Locale.US, "%.2f %s", value, UNITS[unit]);
    }
}

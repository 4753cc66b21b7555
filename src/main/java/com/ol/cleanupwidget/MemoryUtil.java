package com.ol.cleanupwidget;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory figures of the device, in bytes, for the boost widget.
 */
public final class MemoryUtil {

    private MemoryUtil() {
    }

    /** The device's memory: MemTotal of /proc/meminfo (kB), in bytes; 0 when it can't be read. */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Strips every non-digit, e.g. "MemTotal:  3882160 kB" gives 3882160, times
                    // 1024 gives 3975331840 bytes.
                    return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
                }
            }
        } catch (IOException | NumberFormatException e) {
        }
        // Also reached when no MemTotal line exists or the file can't be opened.
        return 0;
    }

    /** The memory the system can still give, in bytes. */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Fills the passed MemoryInfo in place.
        am.getMemoryInfo(info);
        return info.availMem;
    }
}

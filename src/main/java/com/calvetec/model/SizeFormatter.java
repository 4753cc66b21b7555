package com.calvetec.model;

import java.io.File;
import java.util.Locale;

/** Sizes as text (B, KB, MB, GB), and the size and removal of files and folders. */
public class SizeFormatter {
    private static SizeFormatter instance;

    public static SizeFormatter getInstance() {
        if (instance == null) {
            instance = new SizeFormatter();
        }
        return instance;
    }

    public static String format(long bytes) {
        // Under 1024 gives whole bytes, e.g. "512 B".
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < units.length - 1);
        // Locale.US keeps a dot as the decimal separator.
        return String.format(Locale.US, "%.2f %s", value, units[unit]);
    }

    /** The bytes of a file, or of everything under a folder. */
    public long getSize(File file) {
        // A missing path is not a file and lists no children, so it gives 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /** Deletes a file, or a folder with everything under it. */
    public void removeFile(File file) {
        // Children go first, because a folder can only be deleted once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                removeFile(child);
            }
        }
        file.delete();
    }
}

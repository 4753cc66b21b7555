package com.ol.launcher.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the launcher keeps its files on external storage.
 */
public final class FileUtil {
    /** Downloaded and DIY themes, one folder each. */
    public static final String THEME_FILE_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/OLLauncher/theme/";
    /** Files the DIY theme screen downloads before a theme is saved. */
    public static final String DIY_THEME_TEMP_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/OLLauncher/diy_temp/";

    private FileUtil() {
    }

    /**
     * A null path gives false rather than an exception.
     */
    public static boolean isExistsFile(String path) {
        return path != null && new File(path).exists();
    }
}

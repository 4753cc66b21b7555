package com.obrivio.impl.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.obrivio.impl.apps.ScannedApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the apps on the device: the installed ones through the package manager, and the app
 * directories left on the data partition.
 */
public final class AppScanner {
    private static final String APP_DIR = "/data/app";

    /**
     * Installed apps by package name; an app is active when it is enabled.
     */
    public static Map<String, ScannedApp> scanInstalledApps(Context context) {
        // Keyed by package name, so a repeated package keeps its last entry.
        Map<String, ScannedApp> apps = new HashMap<String, ScannedApp>();
        // A failure part way through returns the apps collected so far instead of an error.
        try {
            for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
                apps.put(info.packageName, new ScannedApp(info.packageName, info.enabled));
            }
        } catch (Exception e) {
        }
        return apps;
    }

    /**
     * One entry per directory in /data/app, named by the package part of the directory name
     * ("com.a-1" gives "com.a"); none is active. Empty when the directory cannot be read.
     */
    public static List<ScannedApp> listAppDirs() {
        List<ScannedApp> apps = new ArrayList<ScannedApp>();
        // listFiles gives null when the directory is missing or cannot be listed. The result is
        // then an empty list.
        File[] dirs = new File(APP_DIR).listFiles();
        if (dirs != null) {
            // Every entry is listed, whether a file or a directory.
            for (File dir : dirs) {
                String name = dir.getName();
                // Only the first dash splits the name, so "com.a-1-x" gives "com.a". A name with
                // no dash is kept whole.
                int dash = name.indexOf('-');
                apps.add(new ScannedApp(dash < 0 ? name : name.substring(0, dash), false));
            }
        }
        return apps;
    }
}

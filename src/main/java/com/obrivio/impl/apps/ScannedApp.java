package com.obrivio.impl.apps;

/**
 * An app found by AppScanner; active when it is installed and enabled.
 */
public class ScannedApp {
    private final String packageName;
    /**
     * Public and mutable; only the package name is fixed.
     */
    public boolean active;

    public ScannedApp(String packageName, boolean active) {
        this.packageName = packageName;
        this.active = active;
    }

    public String getPackageName() {
        return packageName;
    }
}

/*
 * Holds the details of one APK file as plain values: every field is final and set once in the
 * constructor, and each getter returns its field as given. The constructor does no checks, so a
 * null passed for the path, label, icon or version comes back as null.
 */
package com.calvetec.model;

import android.graphics.drawable.Drawable;

/** An APK file found on the storage: its app's label, icon, version and whether it is installed. */
public class ApkInfo {
    private final String path;
    private final long size;
    private final String label;
    private final Drawable icon;
    private final String version;
    private final boolean installed;

    public ApkInfo(String path, long size, String label, Drawable icon, String version, boolean installed) {
        this.path = path;
        this.size = size;
        this.label = label;
        this.icon = icon;
        this.version = version;
        this.installed = installed;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getVersion() {
        return version;
    }

    public boolean isInstalled() {
        return installed;
    }
}

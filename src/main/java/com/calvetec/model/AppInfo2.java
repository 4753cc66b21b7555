package com.calvetec.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * An app as the battery saver lists it: package, label, icon, its CPU use read from top and its
 * cache size.
 */
public class AppInfo2 {
    public String packageName;
    public String label;
    public String name;
    public Drawable icon;
    public float usage;
    public String usageText;
    public long cacheSize;

    public AppInfo2() {
    }

    /** An app with the CPU column of top, e.g. "12%". */
    public AppInfo2(Context context, ApplicationInfo info, String cpuText) {
        PackageManager pm = context.getPackageManager();
        packageName = info.packageName;
        label = info.loadLabel(pm).toString();
        name = label;
        icon = info.loadIcon(pm);
        try {
            usage = Integer.parseInt(cpuText.substring(0, cpuText.length() - 1).trim());
        } catch (Exception e) {
            usage = 0;
        }
        usageText = String.format("%.1f", usage) + "%";
    }

    /** The cache size as a text, for the junk list. */
    public String getSummary() {
        return SizeFormatter.format(cacheSize);
    }
}

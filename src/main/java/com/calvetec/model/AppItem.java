package com.calvetec.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.welrovan.sidebar.utils.FileSizeFormatter;

import java.util.Date;

/**
 * An installed app as the app lists show it: names, icon, install date, size and tick; in the
 * battery saver also its CPU use read from top, and its cache size as the size.
 */
public class AppItem {
    public String packageName;
    public ResolveInfo resolveInfo;
    public String appName;
    public String label;
    public String name;
    public Drawable icon;
    public Date installDate;
    /** 1 for an app the user installed, 0 for a system app. */
    public int userApp;
    /** Code, data and cache in bytes; 0 until known. */
    public long size;
    public boolean checked;
    public float usage;
    public String usageText;

    public AppItem() {
    }

    /** An app with the CPU column of top, e.g. "12%". */
    public AppItem(Context context, ApplicationInfo info, String cpuText) {
        PackageManager pm = context.getPackageManager();
        packageName = info.packageName;
        label = info.loadLabel(pm).toString();
        name = label;
        icon = info.loadIcon(pm);
        try {
            // Drops the last character (the percent sign) and parses the rest, so "12%" gives 12.
            // A fraction, a null or any other failure leaves 0.
            usage = Integer.parseInt(cpuText.substring(0, cpuText.length() - 1).trim());
        } catch (Exception e) {
            usage = 0;
        }
        // Always one decimal, in the default locale, so 12 shows as "12.0%".
        usageText = String.format("%.1f", usage) + "%";
    }

    public boolean isChecked() {
        return checked;
    }

    public String getSizeText() {
        // An unknown size of 0 shows as empty text.
        return size > 0 ? FileSizeFormatter.format(size) : "";
    }

    public String getSummary() {
        return getSizeText();
    }
}

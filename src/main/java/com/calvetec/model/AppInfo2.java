package com.calvetec.model;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.welrovan.sidebar.utils.FileSizeFormatter;

import java.util.Date;

/** An installed app as the app lists show it: names, icon, install date, size and tick. */
public class AppInfo2 {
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

    public boolean isChecked() {
        return checked;
    }

    public String getSizeText() {
        return size > 0 ? FileSizeFormatter.format(size) : "";
    }

    public String getSummary() {
        return getSizeText();
    }
}

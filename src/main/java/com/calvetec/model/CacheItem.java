/*
 * A row of the junk list that holds one of several sources: an ExternalCacheEntry, an ApkInfo, a
 * measured AppItem or a list of files, along with its name, size and tick. The size comes from
 * whichever source was set last, through the constructor, setApk or setCacheRecord, or else from
 * setSize. getCount counts the files and gives 0 for a null list.
 */
package com.calvetec.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A row of the junk list: an app's cache, a kind of temporary files, an APK, a big file or a known cache folder. */
public class CacheItem {
    private String name;
    private long size;
    private List<File> files = new ArrayList<File>();
    private ApkInfo apk;
    private AppItem appInfo;
    private ExternalCacheEntry info;
    private boolean checked;

    public CacheItem() {
    }

    public CacheItem(ExternalCacheEntry info) {
        this.info = info;
        this.name = info.getName();
        this.size = info.getSize();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public String getSizeText() {
        return SizeFormatter.format(size);
    }

    public void setFiles(List files) {
        // Keeps the caller's list itself, so later changes to that list show in getCount.
        this.files = files;
    }

    public int getCount() {
        return files == null ? 0 : files.size();
    }

    public void setApk(ApkInfo apk) {
        this.apk = apk;
        this.size = apk.getSize();
    }

    public ApkInfo getApkInfo() {
        return apk;
    }

    public void setCacheRecord(AppItem app) {
        this.appInfo = app;
        // Copies the app's size at this moment; a later change to app.size does not reach the row.
        this.size = app.size;
    }

    public AppItem getAppInfo() {
        return appInfo;
    }

    public ExternalCacheEntry getInfo() {
        return info;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

/*
 * Walks the shared storage root depth first and sorts its files into public lists with running
 * byte totals. scanTemps collects .tmp, .temp and .log files, every file under a .thumbnails
 * folder, and folders with no entries. scanFiles collects APKs, read into ApkInfo through the
 * package manager, and other files of at least 10 MB. Both walks add to the same lists, so each
 * scan adds to what earlier scans found. Setting active to false stops any new folder from being
 * listed. removeAt and clear delete by kind and empty the lists.
 */
package com.calvetec.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The junk scanner of the shared storage: temporary files, log files, thumbnails and empty folders
 * (scanTemps), APK files and big files (scanFiles); and their deletion.
 */
public class JunkScanner {
    /** Files at least this large count as big files. */
    static final long BIG_FILE_SIZE = 10L * 1024 * 1024;

    private final Context context;
    /**
     * Checked only as each folder is entered; the files of a folder that is already listed are
     * still handled.
     */
    public volatile boolean active = true;
    public List<File> tempFiles = new ArrayList<File>();
    public List<File> logFiles = new ArrayList<File>();
    public List<File> thumbnailFiles = new ArrayList<File>();
    public List<File> emptyFolders = new ArrayList<File>();
    public List<File> bigFiles = new ArrayList<File>();
    private final List<ApkInfo> apks = new ArrayList<ApkInfo>();
    public long tempFilesSize;
    public long logFilesSize;
    public long thumbnailFilesSize;
    public long emptyFoldersSize;
    /** The bytes looked at so far, for the status line. */
    public long scannedBytes;

    public JunkScanner(Context context) {
        this.context = context;
    }

    /** Temporary and log files, thumbnails and empty folders under the storage root. */
    public void scanTemps() {
        walk(Environment.getExternalStorageDirectory(), false);
    }

    /** APK files and big files under the storage root. */
    public void scanFiles() {
        walk(Environment.getExternalStorageDirectory(), true);
    }

    private void walk(File dir, boolean files) {
        File[] children = dir.listFiles();
        // A null listing (not a folder, or unreadable) ends this branch, as does an inactive
        // scanner.
        if (children == null || !active) {
            return;
        }
        // Only the temp walk records empty folders. The storage root counts too if it has no
        // entries.
        if (!files && children.length == 0) {
            emptyFolders.add(dir);
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A .thumbnails folder is taken whole, nested files included, and is not walked
                // further. Its files are therefore never sorted as temp or log files, and its
                // empty subfolders are not recorded.
                if (!files && child.getName().equals(".thumbnails")) {
                    for (File thumb : listAll(child)) {
                        thumbnailFiles.add(thumb);
                        thumbnailFilesSize += thumb.length();
                    }
                } else {
                    walk(child, files);
                }
                continue;
            }
            // Lower-casing makes the suffix tests ignore case; for example, CACHE.TMP matches
            // .tmp.
            String name = child.getName().toLowerCase();
            if (files) {
                // Every file the file walk reaches adds to the progress count, whether it is an
                // APK, a big file or neither.
                scannedBytes += child.length();
                // The APK test comes first, so an APK never lands in bigFiles; a 50 MB APK goes
                // only to apks.
                if (name.endsWith(".apk")) {
                    apks.add(readApk(child));
                } else if (child.length() >= BIG_FILE_SIZE) {
                    bigFiles.add(child);
                }
            } else if (name.endsWith(".tmp") || name.endsWith(".temp")) {
                tempFiles.add(child);
                tempFilesSize += child.length();
            } else if (name.endsWith(".log")) {
                logFiles.add(child);
                logFilesSize += child.length();
            }
        }
    }

    /**
     * Returns only files, gathered from every level below dir; the folders themselves are not
     * included.
     */
    private static List<File> listAll(File dir) {
        List<File> all = new ArrayList<File>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    all.addAll(listAll(child));
                } else {
                    all.add(child);
                }
            }
        }
        return all;
    }

    private ApkInfo readApk(File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), 0);
        // When the archive can't be parsed, the file name stands in for the label, with no icon,
        // an empty version, and installed set to false.
        if (archive == null || archive.applicationInfo == null) {
            return new ApkInfo(file.getPath(), file.length(), file.getName(), null, "", false);
        }
        ApplicationInfo app = archive.applicationInfo;
        // Pointing both source paths at the file makes loadLabel and loadIcon read their resources
        // from this archive.
        app.sourceDir = file.getPath();
        app.publicSourceDir = file.getPath();
        boolean installed;
        try {
            // Counts as installed when a package of the same name is installed, whatever its
            // version.
            pm.getPackageInfo(archive.packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return new ApkInfo(file.getPath(), file.length(), app.loadLabel(pm).toString(), app.loadIcon(pm),
                archive.versionName, installed);
    }

    /** The APK files found. */
    public List<ApkInfo> getItems() {
        // Returns the live list rather than a copy, so removeAt(5) empties what the caller holds.
        return apks;
    }

    /** Deletes the temporary and log files, the thumbnails and the empty folders. */
    public void clear() {
        // Runs kinds 0 to 3 only, so big files and the APK list are left as they are.
        for (int i = 0; i < 4; i++) {
            removeAt(i);
        }
    }

    /** Deletes one kind: 0 temporary, 1 log, 2 thumbnails, 3 empty folders, 4 big files; 5 forgets the APKs. */
    public void removeAt(int kind) {
        switch (kind) {
            case 0:
                delete(tempFiles);
                tempFilesSize = 0;
                break;
            case 1:
                delete(logFiles);
                logFilesSize = 0;
                break;
            case 2:
                delete(thumbnailFiles);
                thumbnailFilesSize = 0;
                break;
            case 3:
                delete(emptyFolders);
                emptyFoldersSize = 0;
                break;
            case 4:
                delete(bigFiles);
                break;
            case 5:
                // Only forgets the list; the APK files stay on disk.
                apks.clear();
                break;
        }
    }

    private static void delete(List<File> files) {
        for (File file : files) {
            // The result of delete is not checked, and the list is cleared afterwards either way.
            file.delete();
        }
        files.clear();
    }
}

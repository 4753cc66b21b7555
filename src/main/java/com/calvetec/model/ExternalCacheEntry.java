package com.calvetec.model;

/** A known cache folder of an installed app on the shared storage, with its size. */
public class ExternalCacheEntry {
    private final String name;
    private final String packageName;
    private final String path;
    private final long size;

    /**
     * The size is fixed when the entry is built and never changes.
     */
    public ExternalCacheEntry(String name, String packageName, String path, long size) {
        this.name = name;
        this.packageName = packageName;
        this.path = path;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    /** The app's name, shown while cleaning. */
    public String getLabel() {
        // Gives the same text as getName.
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    /** Relative to the storage root, starting with "/". */
    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}

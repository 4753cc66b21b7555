package com.calvetec.util;

/** Finds a secondary storage (an SD card), as the system names it in SECONDARY_STORAGE. */
public class StorageUtil {
    private static StorageUtil instance;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static StorageUtil getInstance() {
        if (instance == null) {
            instance = new StorageUtil();
        }
        return instance;
    }

    /** The first secondary storage, or null when there is none. */
    public StoragePath getStoragePath() {
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary == null || secondary.isEmpty()) {
            return null;
        }
        // SECONDARY_STORAGE may list several roots joined by colons, and only the first is used:
        // "/a:/b" gives "/a".
        return new StoragePath(secondary.split(":")[0]);
    }
}

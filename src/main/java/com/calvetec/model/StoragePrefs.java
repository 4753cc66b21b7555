package com.calvetec.model;

/** A storage root chosen by the user, if any. */
public final class StoragePrefs {
    /**
     * Null until set. It is static, so the whole process shares it.
     */
    public static String storagePath;

    private StoragePrefs() {
    }
}

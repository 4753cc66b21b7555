/*
 * Holds one storage root path, fixed at construction.
 */
package com.calvetec.util;

/** A storage root. */
public class StoragePath {
    private final String path;

    public StoragePath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

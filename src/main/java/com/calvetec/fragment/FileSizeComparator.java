/*
 * Calls File.length() on every comparison, so sizes are read from disk while sorting; a missing
 * file reads as 0 and sorts last.
 */
package com.calvetec.fragment;

import java.io.File;
import java.util.Comparator;

/** Big files, largest first. */
final class FileSizeComparator implements Comparator {
    final CacheFragment fragment;

    FileSizeComparator(CacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object a, Object b) {
        return Long.compare(((File) b).length(), ((File) a).length());
    }
}

/*
 * Compares the getSize() of two ExternalCacheEntry objects with the arguments swapped, so larger
 * folders sort first; equal sizes compare as zero.
 */
package com.calvetec.fragment;

import com.calvetec.model.ExternalCacheEntry;

import java.util.Comparator;

/** Known cache folders, largest first. */
final class ExternalCacheComparator implements Comparator {
    final CacheFragment fragment;

    ExternalCacheComparator(CacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object a, Object b) {
        return Long.compare(((ExternalCacheEntry) b).getSize(), ((ExternalCacheEntry) a).getSize());
    }
}

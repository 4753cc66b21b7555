/*
 * Compares the AppItem sizes with b before a, which reverses the natural order; an argument that
 * is not an AppItem throws ClassCastException.
 */
package com.calvetec.fragment;

import com.calvetec.model.AppItem;

import java.util.Comparator;

/** Apps by cache size, largest first. */
final class CacheRecordComparator implements Comparator {
    final CacheFragment fragment;

    CacheRecordComparator(CacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object a, Object b) {
        return Long.compare(((AppItem) b).size, ((AppItem) a).size);
    }
}

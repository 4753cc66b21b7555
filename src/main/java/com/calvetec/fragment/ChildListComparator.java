/*
 * Each compared value is a list of row maps; a group's total sums the size of the CacheItem under
 * "otherCache" in every row, and b is compared before a, so larger groups sort first.
 */
package com.calvetec.fragment;

import com.calvetec.model.CacheItem;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The apps' rows, by their group's total, largest first. */
final class ChildListComparator implements Comparator {
    final CacheFragment fragment;

    ChildListComparator(CacheFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * An empty list totals zero.
     */
    private static long total(Object rows) {
        long size = 0;
        for (Object row : (List) rows) {
            size += ((CacheItem) ((Map) row).get("otherCache")).getInfo().getSize();
        }
        return size;
    }

    @Override
    public int compare(Object a, Object b) {
        return Long.compare(total(b), total(a));
    }
}

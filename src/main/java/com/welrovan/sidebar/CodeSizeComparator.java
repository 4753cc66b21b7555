/*
 * Casts both arguments to AppItem, so only AppItems may be sorted with it.
 */
package com.welrovan.sidebar;

import com.calvetec.model.AppItem;

import java.util.Comparator;

/** Orders the app manager's apps largest first. */
final class CodeSizeComparator implements Comparator {
    final CleanerActivity activity;

    CodeSizeComparator(CleanerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object first, Object second) {
        AppItem a = (AppItem) first;
        AppItem b = (AppItem) second;
        // Swapped arguments give descending order: for sizes 5 and 9, Long.compare(9, 5) is
        // positive, so 9 sorts first.
        return Long.compare(b.size, a.size);
    }
}

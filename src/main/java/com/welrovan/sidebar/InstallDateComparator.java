/*
 * Casts both arguments to AppItem, and b's installDate must be non-null or the call throws.
 */
package com.welrovan.sidebar;

import com.calvetec.model.AppItem;

import java.util.Comparator;

/** Orders the app manager's apps newest first. */
final class InstallDateComparator implements Comparator {
    final CleanerActivity activity;

    InstallDateComparator(CleanerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object first, Object second) {
        AppItem a = (AppItem) first;
        AppItem b = (AppItem) second;
        // Calling compareTo on b rather than a gives descending order.
        return b.installDate.compareTo(a.installDate);
    }
}

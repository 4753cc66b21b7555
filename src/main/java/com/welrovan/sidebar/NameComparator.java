package com.welrovan.sidebar;

import com.calvetec.model.AppItem;

import java.util.Comparator;

/** Orders the app manager's apps by label, A to Z. */
final class NameComparator implements Comparator {
    final CleanerActivity activity;

    NameComparator(CleanerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object first, Object second) {
        AppItem a = (AppItem) first;
        AppItem b = (AppItem) second;
        // Case is ignored, so "apple" and "Apple" compare equal. A null appName throws.
        return a.appName.compareToIgnoreCase(b.appName);
    }
}

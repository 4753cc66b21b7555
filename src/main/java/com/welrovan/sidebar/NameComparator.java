package com.welrovan.sidebar;

import com.calvetec.model.AppInfo2;

import java.util.Comparator;

/** Orders the app manager's apps by label, A to Z. */
final class NameComparator implements Comparator {
    final CleanerActivity activity;

    NameComparator(CleanerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object first, Object second) {
        AppInfo2 a = (AppInfo2) first;
        AppInfo2 b = (AppInfo2) second;
        return a.appName.compareToIgnoreCase(b.appName);
    }
}

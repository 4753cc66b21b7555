package com.calvetec.fragment;

import com.calvetec.model.AppItem;

import java.util.Comparator;

/** Orders the cooler's apps by CPU use, highest first. */
final class CpuUsageComparator implements Comparator {
    final CoolHandler handler;

    CpuUsageComparator(CoolHandler handler) {
        this.handler = handler;
    }

    @Override
    public int compare(Object a, Object b) {
        // b before a gives descending order. Float.compare ranks NaN above every value, so a NaN
        // usage sorts first.
        return Float.compare(((AppItem) b).usage, ((AppItem) a).usage);
    }
}

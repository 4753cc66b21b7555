package com.calvetec.fragment;

import java.util.Comparator;
import java.util.Map;

/** The apps' groups, largest first (the same order as ChildListComparator gives their rows). */
final class GroupSizeComparator implements Comparator {
    final CacheFragment fragment;

    GroupSizeComparator(CacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object a, Object b) {
        // Each element is a map whose "group" entry is a GroupInfo; the larger size comes first.
        return Long.compare(((GroupInfo) ((Map) b).get("group")).size, ((GroupInfo) ((Map) a).get("group")).size);
    }
}

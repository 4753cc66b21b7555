package com.calvetec.fragment;

import android.graphics.drawable.Drawable;

/** A group header of the junk list: its name, total size and, for an app's group, its icon. */
public final class GroupInfo {
    final CacheFragment fragment;
    public String name;
    /**
     * GroupSizeComparator sorts on this value, reading it from the map's "group" entry.
     */
    public long size;
    public Drawable background;

    public GroupInfo(CacheFragment fragment, String name, long size, Drawable background) {
        this.fragment = fragment;
        this.name = name;
        this.size = size;
        this.background = background;
    }
}

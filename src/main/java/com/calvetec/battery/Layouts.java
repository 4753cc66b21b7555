package com.calvetec.battery;

/** The battery saver's layout resources under the names its screens use (R.layout). */
public final class Layouts {
    /**
     * Each field holds the R value itself, so renaming a layout changes only the right side.
     */
    public static final int cache_child_item = R.layout.cache_child_item;
    public static final int checkable_child_item = R.layout.checkable_child_item;
    public static final int cleanProgressFragment = R.layout.clean_progress_fragment;
    public static final int cleanup_group_item = R.layout.cleanup_group_item;
    public static final int dialog_mode_detail = R.layout.dialog_mode_detail;
    public static final int fragmentHome = R.layout.fragment_home;
    public static final int fragmentModeList = R.layout.fragment_mode_list;
    public static final int fragment_mode_edit = R.layout.fragment_mode_edit;
    public static final int other_cache_child_item = R.layout.other_cache_child_item;
    public static final int resultFragment = R.layout.result_fragment;
}

package com.calvetec.battery;

/** The battery saver's id (rows of the junk list) resources under the names its screens use (R.id). */
public final class ViewIds {
    /**
     * Each field holds the R value itself, so renaming an id changes only the right side.
     */
    public static final int group_background = R.id.group_background;
    public static final int group_badge = R.id.group_badge;
    public static final int group_indicator = R.id.group_indicator;
    public static final int group_size = R.id.group_size;
    public static final int group_title = R.id.group_title;
    public static final int item_check = R.id.item_check;
    public static final int item_detail = R.id.item_detail;
    public static final int item_icon = R.id.item_icon;
    public static final int item_title = R.id.item_title;
}

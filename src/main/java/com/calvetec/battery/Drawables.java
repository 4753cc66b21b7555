package com.calvetec.battery;

/** The battery saver's drawable resources under the names its screens use (R.drawable). */
public final class Drawables {
    /**
     * Each field holds the R value itself, so renaming a resource changes only the right side.
     */
    public static final int arrow_collapsed = R.drawable.arrow_collapsed;
    public static final int arrow_expanded = R.drawable.arrow_expanded;
    public static final int batteryLow = R.drawable.battery_low;
    public static final int batteryMedium = R.drawable.battery_medium;
    public static final int batteryNormal = R.drawable.battery_normal;
    public static final int customModeIcon = R.drawable.custom_mode_icon;
    public static final int file_icon = R.drawable.file_icon;
    public static final int firstModeIcon = R.drawable.first_mode_icon;
    public static final int group_bg_apk = R.drawable.group_bg_apk;
    public static final int group_bg_big = R.drawable.group_bg_big;
    public static final int group_bg_cache = R.drawable.group_bg_cache;
    public static final int group_bg_temp = R.drawable.group_bg_temp;
    public static final int other_cache_icon = R.drawable.other_cache_icon;
    public static final int secondModeIcon = R.drawable.second_mode_icon;
    /**
     * Points at battery_shifting, not at a resource with the field's own name.
     */
    public static final int shifting = R.drawable.battery_shifting;
    public static final int thirdModeIcon = R.drawable.third_mode_icon;
}

package com.calvetec.battery;

/** The battery saver's string (labels of the brightness levels and timeouts) resources under the names its screens use (R.string). */
public final class StringIds {
    /**
     * Each field holds the R value itself. brightness_auto is the same resource as
     * Strings.brightness_auto.
     */
    public static final int brightness_10 = R.string.brightness_10;
    public static final int brightness_100 = R.string.brightness_100;
    public static final int brightness_5 = R.string.brightness_5;
    public static final int brightness_50 = R.string.brightness_50;
    public static final int brightness_80 = R.string.brightness_80;
    public static final int brightness_auto = R.string.brightness_auto;
    public static final int interval_10_min = R.string.interval_10_min;
    public static final int interval_15_sec = R.string.interval_15_sec;
    public static final int interval_1_min = R.string.interval_1_min;
    public static final int interval_2_min = R.string.interval_2_min;
    public static final int interval_30_min = R.string.interval_30_min;
    public static final int interval_30_sec = R.string.interval_30_sec;
    public static final int interval_5_min = R.string.interval_5_min;
}

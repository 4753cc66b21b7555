package com.calvetec.battery;

/** The battery saver's string resources under the names its screens use (R.string). */
public final class Strings {
    /**
     * Each field holds the R value itself, so renaming a string changes only the right side.
     */
    public static final int alreadyOptimized = R.string.alreadyOptimized;
    public static final int apk_installed_detail = R.string.apk_installed_detail;
    public static final int apk_not_installed_detail = R.string.apk_not_installed_detail;
    public static final int appCountSuffix = R.string.appCountSuffix;
    public static final int batteryDetailsTitle = R.string.batteryDetailsTitle;
    public static final int big_file_confirm = R.string.big_file_confirm;
    public static final int big_group_confirm = R.string.big_group_confirm;
    public static final int boostTitle = R.string.boostTitle;
    /**
     * The same resource as StringIds.brightness_auto.
     */
    public static final int brightness_auto = R.string.brightness_auto;
    public static final int choice_title = R.string.choice_title;
    public static final int cleanExtendPrefix = R.string.cleanExtendPrefix;
    public static final int cleanExtendUnit = R.string.cleanExtendUnit;
    public static final int cleanResultTitle = R.string.cleanResultTitle;
    public static final int coolerResult = R.string.coolerResult;
    public static final int coolerTitle = R.string.coolerTitle;
    public static final int customModeDescription = R.string.customModeDescription;
    public static final int customModeName = R.string.customModeName;
    public static final int deepSaverTitle = R.string.deepSaverTitle;
    public static final int emptyAppsText = R.string.emptyAppsText;
    public static final int firstModeDescription = R.string.firstModeDescription;
    public static final int firstModeName = R.string.firstModeName;
    public static final int group_size_zero = R.string.group_size_zero;
    public static final int hourUnit = R.string.hourUnit;
    public static final int lifetimePrefix = R.string.lifetimePrefix;
    public static final int lifetimeUnit = R.string.lifetimeUnit;
    public static final int minuteUnit = R.string.minuteUnit;
    public static final int modeAppliedSuffix = R.string.modeAppliedSuffix;
    public static final int modeListTitle = R.string.modeListTitle;
    public static final int modesTitle = R.string.modesTitle;
    public static final int remainingTimePrefix = R.string.remainingTimePrefix;
    public static final int secondModeDescription = R.string.secondModeDescription;
    public static final int secondModeName = R.string.secondModeName;
    public static final int state_off = R.string.state_off;
    public static final int state_on = R.string.state_on;
    public static final int temp_file_detail = R.string.temp_file_detail;
    public static final int thirdModeDescription = R.string.thirdModeDescription;
    public static final int thirdModeName = R.string.thirdModeName;
}

/*
 * Maps each sidebar string resource to a constant of the same name, so code can write StringRes.x
 * where it would use R.string.x. Interface fields are implicitly public, static and final, so each
 * member simply copies the id from R.string at class initialisation.
 */
package com.welrovan.sidebar;

/** The sidebar's R.string under the name its files use. */
public interface StringRes {
    /**
     * The four background_style entries name the background choices: card, transparent, wallpaper
     * and white.
     */
    int background_style_card = R.string.background_style_card;
    int background_style_transparent = R.string.background_style_transparent;
    int background_style_wallpaper = R.string.background_style_wallpaper;
    int background_style_white = R.string.background_style_white;
    int battery_button_text = R.string.battery_button_text;
    int battery_percent = R.string.battery_percent;
    int battery_percent_style4 = R.string.battery_percent_style4;
    int battery_status_unavailable = R.string.battery_status_unavailable;
    int cameraPermissionConfirm = R.string.cameraPermissionConfirm;
    int cameraPermissionMessage = R.string.cameraPermissionMessage;
    int cameraPermissionTitle = R.string.cameraPermissionTitle;
    int headerSubtitleTextStyle4 = R.string.headerSubtitleTextStyle4;
    /**
     * The hours_ago_over entries are separate resources for 1, 2, 3, 4, 5, 8 and 10 hours. A new
     * threshold needs both a string resource and a line here.
     */
    int hours_ago_over_1 = R.string.hours_ago_over_1;
    int hours_ago_over_10 = R.string.hours_ago_over_10;
    int hours_ago_over_2 = R.string.hours_ago_over_2;
    int hours_ago_over_3 = R.string.hours_ago_over_3;
    int hours_ago_over_4 = R.string.hours_ago_over_4;
    int hours_ago_over_5 = R.string.hours_ago_over_5;
    int hours_ago_over_8 = R.string.hours_ago_over_8;
    int previous_day = R.string.previous_day;
    int settings_item_first = R.string.settings_item_first;
    int settings_item_fourth = R.string.settings_item_fourth;
    int settings_item_second = R.string.settings_item_second;
    int settings_item_third = R.string.settings_item_third;
    int sidebar_settings_title = R.string.sidebar_settings_title;
    int sidebar_text_suffix = R.string.sidebar_text_suffix;
    int storage_free = R.string.storage_free;
    int storage_free_style4 = R.string.storage_free_style4;
    int styleName1 = R.string.styleName1;
    int styleName2 = R.string.styleName2;
    int styleName3 = R.string.styleName3;
    int styleName4 = R.string.styleName4;
    int tool_title_fifth = R.string.tool_title_fifth;
    int tool_title_first = R.string.tool_title_first;
    int tool_title_fourth = R.string.tool_title_fourth;
    int tool_title_second = R.string.tool_title_second;
    int tool_title_third = R.string.tool_title_third;
    int within_an_hour = R.string.within_an_hour;
    /**
     * StorageLoadTask formats this with one int argument, the number of launchable apps.
     */
    int storage_stat_apps = R.string.storage_stat_apps;
    /**
     * StorageLoadTask formats this with two strings, used and total size from FileSizeFormatter,
     * in that order.
     */
    int storage_stat_space = R.string.storage_stat_space;
}

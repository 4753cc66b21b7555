/*
 * A stateless static wrapper around the default SharedPreferences. Each getter reads one key with
 * a hard-coded fallback. Each setter writes with commit, which blocks the calling thread until the
 * write finishes. Some default setters write a value to both the live key and the key plus
 * "_default"; others copy the current live value into the default key. Lists live as single
 * strings, and split turns the game-boost entry into an array.
 */
package com.ol.launcher.setting.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * The launcher's settings, kept in the default preferences. Each getter returns its default while
 * nothing is stored. Lists of packages or components are stored ";"-joined.
 */
public final class SettingData {
    /**
     * An int row count; reads give 5 while unset.
     */
    static final String KEY_DESKTOP_GRID_ROW = "pref_desktop_grid_row";
    /**
     * An int column count; reads give 4 while unset.
     */
    static final String KEY_DESKTOP_GRID_COLUMN = "pref_desktop_grid_column";
    static final String KEY_DESKTOP_LOCK_ENABLE = "pref_desktop_lock_enable";
    static final String KEY_DESKTOP_ENABLE_ALLOW_SWIPE_LEFT = "pref_desktop_enable_allow_swipe_left";
    static final String KEY_DESKTOP_ENABLE_SIDE_BAR = "pref_desktop_enable_side_bar";
    static final String KEY_DESKTOP_EDITMODE_STYLE = "pref_desktop_editmode_style";
    static final String KEY_DESKTOP_FOLDER_GAME_PKGS = "pref_desktop_folder_game_pkgs";
    static final String KEY_DESKTOP_KK_COLOR_WALLPAPER = "pref_desktop_kk_color_wallpaper";
    /**
     * Holds a boolean enable flag despite the "count" in its stored name.
     */
    static final String KEY_NOTIFICATION_MISSED_CALL = "pref_more_missed_call_count";
    /**
     * Also a boolean enable flag.
     */
    static final String KEY_NOTIFICATION_UNREAD_SMS = "pref_more_unread_sms_count";
    static final String KEY_NOTIFICATION_DOCK_DEFAULT_PHONE = "pref_notification_dock_default_phone_com";
    static final String KEY_NOTIFICATION_DOCK_DEFAULT_MESSAGE = "pref_notification_dock_default_message_com";
    /**
     * Package names joined with ";". BadgeAppListAdapter rewrites this whole value on each tap.
     */
    static final String KEY_SHOW_BADGE_APPS = "pref_show_badge_apps";
    static final String KEY_FIRST_RUN_WELCOME = "pref_is_first_run_welcome";
    static final String KEY_COMMON_ENABLE_PRIVATE_FOLDER = "pref_common_enable_private_folder";
    static final String KEY_COMMON_PRIVATE_FOLDER_APPS = "pref_common_private_folder_apps";
    static final String KEY_HIDE_APPS = "pref_hide_apps";
    /**
     * Entries joined with ";", turned into an array by split.
     */
    static final String KEY_FOLDER_GAME_BOOST = "pref_folder_game_boost_key";
    static final String KEY_DRAWER_GRID_COLUMN = "pref_drawer_grid_column";
    static final String KEY_DRAWER_LANDSCAPE_GRID_COLUMN = "pref_drawer_landscape_grid_column";
    static final String KEY_DRAWER_LABEL_TWO_LINES = "pref_drawer_display_label_as_two_lines";
    static final String KEY_DRAWER_ICON_LABEL_COLOR = "pref_drawer_icon_label_color";
    static final String KEY_DRAWER_BG_COLOR_STYLE = "pref_drawer_bg_color_style";
    static final String KEY_DRAWER_ORIENTATION = "pref_drawer_orientation";
    static final String KEY_DRAWER_TRANSITION_ANIMATION = "pref_drawer_transition_animation";
    static final String KEY_DOCK_BG_ENABLE = "pref_dock_bg_enable";
    static final String KEY_SEARCH_BAR_BG = "pref_search_bar_bg";
    static final String KEY_NIGHT_MODE = "pref_night_mode_enable";
    static final String KEY_EYE_PROTECTION = "pref_eye_protection";
    static final String KEY_EYE_PROTECTION_TIMEING = "pref_eye_protection_timeing";
    /**
     * A time string such as "22:00".
     */
    static final String KEY_EYE_PROTECTION_START = "pref_eye_protection_start_time";
    static final String KEY_EYE_PROTECTION_END = "pref_eye_protection_end_time";
    static final String KEY_COLOR_VIEW_ALPHA = "pref_eye_protection_alpha";
    static final String KEY_SIDEBAR_STYLE = "pref_sidebar_style";
    static final String KEY_SIDEBAR_BG_COLOR = "pref_sidebar_in_launcher_background_color";
    /**
     * The key that ColorThemeConfigActivity and ThemeHelperManager write when a theme is applied.
     */
    static final String KEY_THEME_PACKAGE_NAME = "pref_theme_package_name";
    /**
     * A separate key from KEY_THEME_PACKAGE_NAME. Neither key's setter touches the other.
     */
    static final String KEY_CURRENT_THEME_PACKAGE = "pref_current_theme_package";
    static final String KEY_THEME_FILE_NAME = "pref_theme_file_name";
    /**
     * An int selector for the installed-themes tab, 2 while unset.
     */
    static final String KEY_THEME_TAB_INIT_TYPE = "pref_theme_tab_init_type";
    /** Suffix of the key under which a setting's default is kept. */
    static final String DEFAULT_SUFFIX = "_default";

    private SettingData() {
    }

    /**
     * No instance is held here; each call asks PreferenceManager for the default preferences.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String[] split(String joined) {
        // A null or empty string gives an empty array instead of the [""] that "".split would
        // give. For example, "a;b" gives [a, b], "a;;b" keeps the empty middle entry, and "a;b;"
        // drops the trailing one.
        return TextUtils.isEmpty(joined) ? new String[0] : joined.split(";");
    }

    // Desktop

    /** Sets the desktop row count a new install starts with. */
    public static void setDesktopGridRowDefault(Context context, int rows) {
        // The live and default keys are written in one commit, so they agree. Any row count the
        // user already chose is overwritten.
        prefs(context).edit().putInt(KEY_DESKTOP_GRID_ROW, rows)
                .putInt(KEY_DESKTOP_GRID_ROW + DEFAULT_SUFFIX, rows).commit();
    }

    /** Sets the desktop column count a new install starts with. */
    public static void setDesktopGridColumnDefault(Context context, int columns) {
        prefs(context).edit().putInt(KEY_DESKTOP_GRID_COLUMN, columns)
                .putInt(KEY_DESKTOP_GRID_COLUMN + DEFAULT_SUFFIX, columns).commit();
    }

    public static int getDesktopGridRow(Context context) {
        // Returns 5 when nothing is stored, even if no default was ever set.
        return prefs(context).getInt(KEY_DESKTOP_GRID_ROW, 5);
    }

    public static int getDesktopGridColumn(Context context) {
        return prefs(context).getInt(KEY_DESKTOP_GRID_COLUMN, 4);
    }

    public static boolean getDesktopLockEnable(Context context) {
        return prefs(context).getBoolean(KEY_DESKTOP_LOCK_ENABLE, false);
    }

    public static void setDesktopLockEnable(Context context, boolean enable) {
        prefs(context).edit().putBoolean(KEY_DESKTOP_LOCK_ENABLE, enable).commit();
    }

    /** Swiping left on the desktop is allowed on a new install. */
    public static void setDesktopEnableAllowSwipeLeftDefault(Context context) {
        // Both keys are set to true unconditionally, replacing any user choice.
        prefs(context).edit().putBoolean(KEY_DESKTOP_ENABLE_ALLOW_SWIPE_LEFT, true)
                .putBoolean(KEY_DESKTOP_ENABLE_ALLOW_SWIPE_LEFT + DEFAULT_SUFFIX, true).commit();
    }

    public static boolean getDesktopEnableSideBar(Context context) {
        // The sidebar counts as enabled until something is stored.
        return prefs(context).getBoolean(KEY_DESKTOP_ENABLE_SIDE_BAR, true);
    }

    public static int getDesktopEditmodeStyle(Context context) {
        return prefs(context).getInt(KEY_DESKTOP_EDITMODE_STYLE, 0);
    }

    public static String getDesktopFolderGamePkgs(Context context) {
        // The raw ";"-joined string is returned; callers must split it themselves.
        return prefs(context).getString(KEY_DESKTOP_FOLDER_GAME_PKGS, "");
    }

    public static int getDesktopKKColorWallpaper(Context context) {
        return prefs(context).getInt(KEY_DESKTOP_KK_COLOR_WALLPAPER, 0);
    }

    public static void setDockBgEnable(Context context, boolean enable) {
        prefs(context).edit().putBoolean(KEY_DOCK_BG_ENABLE, enable).commit();
    }

    public static void setSearchBarBg(Context context, int style) {
        prefs(context).edit().putInt(KEY_SEARCH_BAR_BG, style).commit();
    }

    /** True until the first-run wizard has been opened once. */
    public static boolean getIsFirstRunWelcome(Context context) {
        return prefs(context).getBoolean(KEY_FIRST_RUN_WELCOME, false);
    }

    public static void setIsFirstRunWelcome(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_FIRST_RUN_WELCOME, show).commit();
    }

    // Notification badges

    public static void setNotificationEnableMissedCall(Context context, boolean enable) {
        prefs(context).edit().putBoolean(KEY_NOTIFICATION_MISSED_CALL, enable).commit();
    }

    /** Keeps the current missed-call badge setting as its default. */
    public static void setNotificationEnableMissedCallDefault(Context context) {
        SharedPreferences pref = prefs(context);
        // Copies the live value into the default key, reading true when the live key is unset. The
        // live key is left untouched. For example, a user who turned the badge off ends up with a
        // default of false.
        pref.edit().putBoolean(KEY_NOTIFICATION_MISSED_CALL + DEFAULT_SUFFIX,
                pref.getBoolean(KEY_NOTIFICATION_MISSED_CALL, true)).commit();
    }

    public static void setNotificationEnableUnreadSMS(Context context, boolean enable) {
        prefs(context).edit().putBoolean(KEY_NOTIFICATION_UNREAD_SMS, enable).commit();
    }

    /** Keeps the current unread-SMS badge setting as its default. */
    public static void setNotificationEnableUnreadSMSDefault(Context context) {
        SharedPreferences pref = prefs(context);
        // Same copy-to-default pattern as the missed-call flag.
        pref.edit().putBoolean(KEY_NOTIFICATION_UNREAD_SMS + DEFAULT_SUFFIX,
                pref.getBoolean(KEY_NOTIFICATION_UNREAD_SMS, true)).commit();
    }

    /** The component of the dock's phone app. */
    public static String getNotificationDockDefaultPhoneCom(Context context) {
        return prefs(context).getString(KEY_NOTIFICATION_DOCK_DEFAULT_PHONE, "");
    }

    /** The component of the dock's messaging app. */
    public static String getNotificationDockDefaultMessageCom(Context context) {
        return prefs(context).getString(KEY_NOTIFICATION_DOCK_DEFAULT_MESSAGE, "");
    }

    /** The packages stored under the given badge key. */
    public static String getNotificationAppsPkg(Context context, String key) {
        // The caller picks the key, and any key without a stored string gives "".
        return prefs(context).getString(key, "");
    }

    public static String getShowBadgeApps(Context context) {
        return prefs(context).getString(KEY_SHOW_BADGE_APPS, "");
    }

    /** The packages whose notifications show a badge, ";"-joined. */
    public static void setShowBadgeApps(Context context, String pkgs) {
        // Replaces the whole list; an empty string clears it.
        prefs(context).edit().putString(KEY_SHOW_BADGE_APPS, pkgs).commit();
    }

    // Folders and hidden apps

    public static boolean getCommonEnablePrivateFolder(Context context) {
        return prefs(context).getBoolean(KEY_COMMON_ENABLE_PRIVATE_FOLDER, false);
    }

    public static String getCommonPrivateFolderApps(Context context) {
        return prefs(context).getString(KEY_COMMON_PRIVATE_FOLDER_APPS, "");
    }

    public static void setCommonPrivateFolderApps(Context context, String components) {
        prefs(context).edit().putString(KEY_COMMON_PRIVATE_FOLDER_APPS, components).commit();
    }

    public static String getHideAppsPkg(Context context) {
        return prefs(context).getString(KEY_HIDE_APPS, "");
    }

    /** The entries of the game-boost folder. */
    public static String[] getFolderGameBoostKey(Context context) {
        // Reads and splits on each call, so the caller gets a fresh array.
        return split(prefs(context).getString(KEY_FOLDER_GAME_BOOST, ""));
    }

    /** The same entries as getFolderGameBoostKey; callers read how many there are. */
    public static String[] getFolderGameBoostKeyLong(Context context) {
        // Performs a second, independent read through getFolderGameBoostKey.
        return getFolderGameBoostKey(context);
    }

    public static void setFolderGameBoostKey(Context context, String keys) {
        prefs(context).edit().putString(KEY_FOLDER_GAME_BOOST, keys).commit();
    }

    // Drawer

    public static int getDrawerGridColumn(Context context) {
        return prefs(context).getInt(KEY_DRAWER_GRID_COLUMN, 4);
    }

    public static int getDrawerLandscapeGridColumn(Context context) {
        return prefs(context).getInt(KEY_DRAWER_LANDSCAPE_GRID_COLUMN, 6);
    }

    public static boolean getDrawerDisplayLabelAsTwoLines(Context context) {
        return prefs(context).getBoolean(KEY_DRAWER_LABEL_TWO_LINES, false);
    }

    public static int getDrawerIconLabelColor(Context context) {
        // Opaque white in ARGB when unset.
        return prefs(context).getInt(KEY_DRAWER_ICON_LABEL_COLOR, 0xFFFFFFFF);
    }

    /** "Dark" or "Light". */
    public static void setDrawerBgColorStyle(Context context, String style) {
        prefs(context).edit().putString(KEY_DRAWER_BG_COLOR_STYLE, style).commit();
    }

    /** "N Style", "Horizontal", ... */
    public static void setDrawerOrientation(Context context, String orientation) {
        prefs(context).edit().putString(KEY_DRAWER_ORIENTATION, orientation).commit();
    }

    /** "N Style" lists the drawer vertically; "Horizontal" shows it in pages. */
    public static String getDrawerOrientation(Context context) {
        // "Horizontal" when nothing is stored.
        return prefs(context).getString(KEY_DRAWER_ORIENTATION, "Horizontal");
    }

    /** "SlideUp" or "Circle". */
    public static void setDrawerTransitionAnimation(Context context, String animation) {
        prefs(context).edit().putString(KEY_DRAWER_TRANSITION_ANIMATION, animation).commit();
    }

    // Night mode and eye protection

    public static boolean getNightModeEnable(Context context) {
        return prefs(context).getBoolean(KEY_NIGHT_MODE, false);
    }

    public static boolean getEyeProtection(Context context) {
        return prefs(context).getBoolean(KEY_EYE_PROTECTION, false);
    }

    public static void setEyeProtection(Context context, boolean enable) {
        prefs(context).edit().putBoolean(KEY_EYE_PROTECTION, enable).commit();
    }

    /** True when eye protection follows the start/end schedule. */
    public static boolean getProtectionTimeing(Context context) {
        return prefs(context).getBoolean(KEY_EYE_PROTECTION_TIMEING, false);
    }

    /** "HH:mm". */
    public static String getStartTime(Context context) {
        // The default end of 06:00 is earlier in the day than this 22:00 start, so the default
        // window spans midnight.
        return prefs(context).getString(KEY_EYE_PROTECTION_START, "22:00");
    }

    /** "HH:mm". */
    public static String getEndTime(Context context) {
        return prefs(context).getString(KEY_EYE_PROTECTION_END, "06:00");
    }

    /** Alpha 0-255 of the eye-protection layer. */
    public static int getColorViewAlpha(Context context) {
        // 80 of 255 is about 31% opacity.
        return prefs(context).getInt(KEY_COLOR_VIEW_ALPHA, 80);
    }

    // Sidebar

    /** "full screen" or "not full screen". */
    public static String getSidebarStyle(Context context) {
        return prefs(context).getString(KEY_SIDEBAR_STYLE, "full screen");
    }

    public static int getSideBarInLauncherBackgroundColor(Context context) {
        // Black at alpha 0x99, which is 153 of 255, about 60% opacity.
        return prefs(context).getInt(KEY_SIDEBAR_BG_COLOR, 0x99000000);
    }

    // Themes

    public static void setThemePackageName(Context context, String pkg) {
        prefs(context).edit().putString(KEY_THEME_PACKAGE_NAME, pkg).commit();
    }

    /** Package of the applied theme; null while none was applied. */
    public static String getThemePackageName(Context context) {
        // The null fallback lets callers tell "never applied" apart from an applied package.
        return prefs(context).getString(KEY_THEME_PACKAGE_NAME, null);
    }

    public static void setCurrentThemePackage(Context context, String pkg) {
        prefs(context).edit().putString(KEY_CURRENT_THEME_PACKAGE, pkg).commit();
    }

    /** Folder name of the applied downloaded or DIY theme. */
    public static String getThemeFileName(Context context) {
        return prefs(context).getString(KEY_THEME_FILE_NAME, "");
    }

    public static void setThemeFileName(Context context, String name) {
        prefs(context).edit().putString(KEY_THEME_FILE_NAME, name).commit();
    }

    /** Which set of built-in themes the installed-themes tab lists (0-5). */
    public static int getThemeTabInitType(Context context) {
        // Returns 2 when unset.
        return prefs(context).getInt(KEY_THEME_TAB_INIT_TYPE, 2);
    }
}

/*
 * Re-exports the sidebar's colour resource ids as interface constants, so sidebar code can name
 * them as ColorRes members. Each is an implicitly public static final int taken from R.color, and
 * R resolves to this package's R because none is imported; changing a colour means editing the
 * resource, not this file.
 */
package com.welrovan.sidebar;

/** The sidebar's R.color under the name its files use. */
public interface ColorRes {
    /**
     * Names follow the resource names unchanged, including their mix of snake_case and camelCase,
     * so a constant is found by its resource name.
     */
    int battery_bottom_bg_white = R.color.battery_bottom_bg_white;
    int battery_button_text_card = R.color.battery_button_text_card;
    int battery_button_text_transparent = R.color.battery_button_text_transparent;
    int battery_divider = R.color.battery_divider;
    int battery_title_card = R.color.battery_title_card;
    int battery_title_white_style = R.color.battery_title_white_style;
    int colorDark = R.color.colorDark;
    int colorLight = R.color.colorLight;
    int divider_dark = R.color.divider_dark;
    int divider_light = R.color.divider_light;
    int divider_night = R.color.divider_night;
    int headerDivider = R.color.headerDivider;
    int headerDividerStyle2 = R.color.headerDividerStyle2;
    int headerSubtitleStyle4 = R.color.headerSubtitleStyle4;
    int headerTitleStyle2 = R.color.headerTitleStyle2;
    int headerTitleStyle3 = R.color.headerTitleStyle3;
    int line_dark = R.color.line_dark;
    int navigation_bar = R.color.navigation_bar;
    int primary = R.color.primary;
    int primary_fallback = R.color.primary_fallback;
    int primary_text_dark = R.color.primary_text_dark;
    int recommend_background = R.color.recommend_background;
    int secondary_text_dark = R.color.secondary_text_dark;
    int secondary_text_light = R.color.secondary_text_light;
    int sidebar_sub_text_style4 = R.color.sidebar_sub_text_style4;
    int sidebar_text_default = R.color.sidebar_text_default;
    int sidebar_text_style3 = R.color.sidebar_text_style3;
    int text_dark = R.color.text_dark;
    int text_pure_white = R.color.text_pure_white;
    int text_transparent = R.color.text_transparent;
}

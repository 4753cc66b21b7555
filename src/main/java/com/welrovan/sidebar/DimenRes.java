/*
 * Re-exports the sidebar's dimension resource ids as constants named like the resources; R is this
 * package's R since none is imported. The values are ids, which must be resolved through Resources
 * before use as sizes.
 */
package com.welrovan.sidebar;

/** The sidebar's R.dimen under the name its files use. */
public interface DimenRes {
    int ad_icon_size = R.dimen.ad_icon_size;
    int battery_bottom_height = R.dimen.battery_bottom_height;
    int divider_height = R.dimen.divider_height;
    int divider_margin = R.dimen.divider_margin;
    int footer_margin_top = R.dimen.footer_margin_top;
    int headerDividerHeight = R.dimen.headerDividerHeight;
    int headerDividerHeightStyle2 = R.dimen.headerDividerHeightStyle2;
    int headerDividerMargin = R.dimen.headerDividerMargin;
    int line_height_dark = R.dimen.line_height_dark;
    int line_height_light = R.dimen.line_height_light;
    int line_margin = R.dimen.line_margin;
    int line_margin_pure = R.dimen.line_margin_pure;
    int tickTopOffset = R.dimen.tickTopOffset;
}

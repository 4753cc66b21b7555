/*
 * Re-exports the sidebar's layout resource ids as constants, letting sidebar files inflate layouts
 * by these names. R resolves to this package's R, as none is imported.
 */
package com.welrovan.sidebar;

/** The sidebar's R.layout under the name its files use. */
public interface LayoutRes {
    /**
     * Most constants keep the resource's own name; activityTorch, cleanerListItem and
     * styleChooserDialog are camelCase names for activity_torch, cleaner_list_item and
     * style_chooser_dialog, so a search by resource name may miss them.
     */
    int activityTorch = R.layout.activity_torch;
    int activity_sidebar_config = R.layout.activity_sidebar_config;
    int activity_storage_manage = R.layout.activity_storage_manage;
    int cleanerListItem = R.layout.cleaner_list_item;
    int facebook_ad_recommend_view = R.layout.facebook_ad_recommend_view;
    int sidebar_banner_ad_item = R.layout.sidebar_banner_ad_item;
    int sidebar_battery_item = R.layout.sidebar_battery_item;
    int sidebar_battery_manage = R.layout.sidebar_battery_manage;
    int sidebar_cleanup_tool = R.layout.sidebar_cleanup_tool;
    int sidebar_cleanup_tool_style1 = R.layout.sidebar_cleanup_tool_style1;
    int sidebar_cleanup_tool_style3 = R.layout.sidebar_cleanup_tool_style3;
    int sidebar_cleanup_tool_style4 = R.layout.sidebar_cleanup_tool_style4;
    int sidebar_container = R.layout.sidebar_container;
    int sidebar_footer_item = R.layout.sidebar_footer_item;
    int sidebar_memory_clean_item = R.layout.sidebar_memory_clean_item;
    int sidebar_more_news_item = R.layout.sidebar_more_news_item;
    int sidebar_native_ad_item = R.layout.sidebar_native_ad_item;
    int sidebar_news_header_item = R.layout.sidebar_news_header_item;
    int sidebar_news_item = R.layout.sidebar_news_item;
    int sidebar_settings_item = R.layout.sidebar_settings_item;
    int sidebar_storage_item = R.layout.sidebar_storage_item;
    int sidebar_storage_manage = R.layout.sidebar_storage_manage;
    int sidebar_tools_item = R.layout.sidebar_tools_item;
    int sidebar_top_item = R.layout.sidebar_top_item;
    int styleChooserDialog = R.layout.style_chooser_dialog;
    /**
     * These two are the app chooser's app row and closing button row, inflated by AppListAdapter
     * for view types 0 and 1.
     */
    int sidebar_app_item = R.layout.sidebar_app_item;
    int sidebar_app_button_item = R.layout.sidebar_app_button_item;
}

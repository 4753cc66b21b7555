/*
 * Gathers the view ids used by the search page and its card manager, so the package's classes
 * refer to them by these names.
 */
package com.example.search;

import com.welrovan.ol.R;

/** View ids of the search page and its card manager. */
final class IdRes {
    static final int card_container = R.id.card_container;
    static final int card_manage = R.id.card_manage;
    static final int center_hint = R.id.center_hint;
    /**
     * EngineChangeListener compares checkedId against engine_bing, engine_google and engine_yahoo
     * to pick the engine it stores.
     */
    static final int engine_bing = R.id.engine_bing;
    static final int engine_google = R.id.engine_google;
    static final int engine_yahoo = R.id.engine_yahoo;
    static final int engine_group = R.id.engine_group;
    static final int engine_icon = R.id.engine_icon;
    static final int engine_panel = R.id.engine_panel;
    static final int extra_card = R.id.extra_card;
    static final int footer_section = R.id.footer_section;
    static final int hint_text = R.id.hint_text;
    static final int home_layout = R.id.home_layout;
    static final int hot_words_list = R.id.hot_words_list;
    static final int hot_words_refresh = R.id.hot_words_refresh;
    static final int hot_words_section = R.id.hot_words_section;
    static final int more_news = R.id.more_news;
    static final int more_text = R.id.more_text;
    static final int news_list = R.id.news_list;
    static final int news_refresh_icon = R.id.news_refresh_icon;
    static final int news_section = R.id.news_section;
    static final int notification_check = R.id.notification_check;
    static final int picture_view = R.id.picture_view;
    static final int recent_apps_list = R.id.recent_apps_list;
    static final int recent_apps_section = R.id.recent_apps_section;
    static final int refresh_button = R.id.refresh_button;
    static final int refresh_icon = R.id.refresh_icon;
    static final int result_layout = R.id.result_layout;
    static final int result_list = R.id.result_list;
    static final int scroll_view = R.id.scroll_view;
    static final int search_bar = R.id.search_bar;
    static final int search_input = R.id.search_input;
    static final int search_layout = R.id.search_layout;
    static final int search_pic = R.id.search_pic;
    static final int top_sites_list = R.id.top_sites_list;
    static final int top_sites_section = R.id.top_sites_section;
    /**
     * These four ids are looked up by CardManager. card_rows is the container its rows are added
     * to. card_visible and card_up are looked up inside each inflated row. card_done is the button
     * that stores the order and finishes.
     */
    static final int card_rows = R.id.card_rows;
    static final int card_visible = R.id.card_visible;
    static final int card_up = R.id.card_up;
    static final int card_done = R.id.card_done;
}

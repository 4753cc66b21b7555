package com.example.search;

import com.welrovan.ol.R;

/** Layouts of the search page and its card manager. */
final class LayoutRes {
    /**
     * Each constant is the layout resource of the same name; rename both together.
     */
    static final int activity_search = R.layout.activity_search;
    static final int activity_card_manager = R.layout.activity_card_manager;
    static final int card_manager_row = R.layout.card_manager_row;
}

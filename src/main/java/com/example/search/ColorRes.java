package com.example.search;

import com.welrovan.ol.R;

/** Colours of the search page. */
final class ColorRes {
    /**
     * This holds only a resource id; the colour lives in the app's resources.
     */
    static final int theme_color = R.color.search_theme_color;
}

package com.example.search;

import com.welrovan.ol.R;

/** Integers of the search page. */
final class IntRes {
    /** Index of the first hot word shown before any was shown. */
    static final int hastOfHotWords = R.integer.hastOfHotWords;
}

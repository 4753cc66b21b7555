package com.example.search.util;

import android.support.v7.widget.GridLayoutManager;

/** A vertical grid of the given number of columns; the grid needs no Context. */
public final class SpanLayoutManager extends GridLayoutManager {

    public SpanLayoutManager(int spanCount) {
        // Orientation is vertical; spanCount must be at least 1, or GridLayoutManager throws.
        super(null, spanCount);
    }
}

package com.welrovan.sidebar;

/** The sidebar's R.styleable under the name its files use. */
public interface StyleableRes {
    /**
     * These are indexes into the HorizontalScrollView attribute array, not resource ids.
     */
    int HorizontalScrollView_itemWidth = R.styleable.HorizontalScrollView_itemWidth;
    int HorizontalScrollView_maxValue = R.styleable.HorizontalScrollView_maxValue;
    int HorizontalScrollView_minValue = R.styleable.HorizontalScrollView_minValue;
}

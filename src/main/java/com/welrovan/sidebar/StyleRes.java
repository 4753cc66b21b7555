package com.welrovan.sidebar;

/** The sidebar's R.style under the name its files use. */
public interface StyleRes {
    /**
     * This is the id of R.style.night_theme, under the name used in code.
     */
    int night_theme = R.style.night_theme;
}

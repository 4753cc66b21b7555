package com.kk.preferencelib.preferences.colorpicker.ui;

/** Told the colour picked in a palette or in the custom picker. */
public interface OnColorSelectedListener {
    /**
     * Palette and custom picks come through this one call, so the int is all a listener gets.
     */
    void onColorSelected(int color);
}

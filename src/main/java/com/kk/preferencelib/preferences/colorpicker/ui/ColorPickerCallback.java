package com.kk.preferencelib.preferences.colorpicker.ui;

/** Asked by the palette's custom swatch to show the custom colour picker. */
public interface ColorPickerCallback {
    void showPicker();
}

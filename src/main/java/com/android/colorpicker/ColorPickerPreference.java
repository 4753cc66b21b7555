package com.android.colorpicker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.kk.preferencelib.R;
import com.kk.preferencelib.preferences.colorpicker.ui.ColorPickerDialog;
import com.kk.preferencelib.preferences.colorpicker.ui.OnColorSelectedListener;

/**
 * A colour setting: showDialog() shows the colour picker dialog, and a picked colour is stored under the
 * key and then handed to the change listener.
 */
public class ColorPickerPreference extends Preference implements OnColorSelectedListener {
    /**
     * The colour the dialog starts from; each pick replaces it.
     */
    private int mValue;
    private boolean mAlphaSliderEnabled;
    private boolean mHexValueEnabled;

    public ColorPickerPreference(Context context) {
        super(context);
    }

    /** Alpha slider on. */
    public final void setAlphaSliderEnabled(boolean enable) {
        mAlphaSliderEnabled = enable;
    }

    /** Hex value on. */
    public final void setHexValueEnabled(boolean enable) {
        mHexValueEnabled = enable;
    }

    /** The colour the picker starts from. */
    public final void setValue(int color) {
        mValue = color;
    }

    /** Shows the colour picker dialog over the activity of this preference. */
    public final void showDialog() {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        // These keys and values are handed to ColorPickerDialog as its arguments, to be read back
        // by it.
        args.putInt("title_id", R.string.colorpicker_title);
        args.putInt("columns", 4);
        args.putInt("size", 2);
        dialog.setArguments(args);
        dialog.setColors(ColorPickerDialog.presetColors, mValue);
        dialog.setListener(this);
        // getContext() must be an Activity, or this cast throws. The tag carries the key, so each
        // preference's dialog gets its own tag.
        dialog.show(((Activity) getContext()).getFragmentManager(), "color_picker_" + getKey());
    }

    @Override
    public void onColorSelected(int color) {
        // The value is stored with commit() before the listener runs, so the listener already
        // finds the new colour under the key.
        mValue = color;
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt(getKey(), color).commit();
        callChangeListener(color);
    }
}

/*
 * Builds a table of round swatches. init sets the column count and sizes, setPrimary adds a
 * trailing "+" swatch, and drawPalette rebuilds every row from a colour array. Plain swatches
 * report their colour to the OnColorSelectedListener, while the "+" swatch calls pickerCallback
 * instead. A swatch equal to the selected colour is marked selected and shows a black or white
 * check mark chosen by its brightness. init has to come before drawPalette, because a zero column
 * count would divide by zero.
 */
package com.kk.preferencelib.preferences.colorpicker.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Rows of round colour swatches, `columns` to a row; a tap on one tells the listener its
 * colour. The primary palette ends with a "+" swatch that asks pickerCallback for the custom
 * picker.
 */
public class ColorPickerPalette extends TableLayout {
    /**
     * Optional; when it is null the "+" swatch does nothing.
     */
    public ColorPickerCallback pickerCallback;

    private OnColorSelectedListener mListener;
    private int mSwatchLength;
    private int mMargin;
    private int mColumns;
    private boolean mPrimary;

    public ColorPickerPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerPalette(Context context) {
        super(context);
    }

    /** size 1 shows large swatches, any other small ones. */
    public void init(int size, int columns, OnColorSelectedListener listener) {
        // Zero or negative falls back to four columns.
        mColumns = columns > 0 ? columns : 4;
        float density = getResources().getDisplayMetrics().density;
        // Sizes are dp turned into pixels: at density 2, large swatches are 128 px with 16 px
        // margins and small ones 96 px with 8 px.
        mSwatchLength = (int) ((size == 1 ? 64 : 48) * density);
        mMargin = (int) ((size == 1 ? 8 : 4) * density);
        mListener = listener;
    }

    public void setPrimary(boolean primary) {
        mPrimary = primary;
    }

    public void drawPalette(int[] colors, int selectedColor) {
        if (colors == null) {
            return;
        }
        // Clears old rows so a repeated call redraws instead of appending.
        removeAllViews();
        TableRow row = null;
        // One extra slot for the "+" swatch, so 8 colours in 4 columns give a third row holding
        // only it.
        int count = colors.length + (mPrimary ? 1 : 0);
        for (int i = 0; i < count; i++) {
            // Starts a new centred row every mColumns swatches; the row exists from i = 0 on, so
            // it is never null below.
            if (i % mColumns == 0) {
                row = new TableRow(getContext());
                row.setGravity(Gravity.CENTER);
                addView(row);
            }
            // Every entry equal to selectedColor is marked, so duplicates in the array are all
            // shown as selected.
            View swatch = i < colors.length
                    ? createSwatch(colors[i], colors[i] == selectedColor)
                    : createCustomSwatch();
            TableRow.LayoutParams params = new TableRow.LayoutParams(mSwatchLength, mSwatchLength);
            params.setMargins(mMargin, mMargin, mMargin, mMargin);
            row.addView(swatch, params);
        }
    }

    private View createSwatch(final int color, boolean selected) {
        TextView swatch = new TextView(getContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        swatch.setBackground(circle);
        swatch.setGravity(Gravity.CENTER);
        swatch.setSelected(selected);
        if (selected) {
            // a check mark in a colour that stands out on the swatch
            swatch.setText("\u2713");
            // White on dark swatches and black otherwise, translucent swatches included.
            swatch.setTextColor(isDark(color) ? Color.WHITE : Color.BLACK);
        }
        swatch.setTag(color);
        swatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onColorSelected(color);
                }
            }
        });
        return swatch;
    }

    private View createCustomSwatch() {
        TextView swatch = new TextView(getContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        // The outline is half the margin but at least 1 px: an 8 px margin gives 4 px, and a 1 px
        // margin still gives 1 px.
        circle.setStroke(Math.max(1, mMargin / 2), Color.GRAY);
        swatch.setBackground(circle);
        swatch.setGravity(Gravity.CENTER);
        swatch.setText("+");
        swatch.setTextColor(Color.DKGRAY);
        swatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerCallback != null) {
                    pickerCallback.showPicker();
                }
            }
        });
        return swatch;
    }

    private static boolean isDark(int color) {
        // Dark means more than half opaque and a weighted brightness (R·299 + G·587 + B·114) under
        // 128000. Pure blue gives 255·114 = 29070 and is dark, while yellow gives 255·886 = 225930
        // and is light; alpha exactly 128 never counts as dark.
        return Color.alpha(color) > 128
                && Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128000;
    }
}

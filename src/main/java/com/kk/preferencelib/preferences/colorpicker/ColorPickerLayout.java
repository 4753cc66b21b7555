/*
 * Keeps one ARGB colour in step across four 0–255 sliders, a hex field and a preview. Moving a
 * slider rebuilds the colour from all four sliders and rewrites every control. A valid hex entry
 * updates the sliders and preview but leaves the field as typed. mUpdating marks the layout's own
 * writes so the listeners they fire do not feed back. initView has to run after inflation and
 * before setColor.
 */
package com.kk.preferencelib.preferences.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.kk.preferencelib.R;

/**
 * The custom colour picker: a preview, one slider each for alpha, red, green and blue, and the
 * colour as #AARRGGBB, which can be typed.
 */
public class ColorPickerLayout extends LinearLayout implements SeekBar.OnSeekBarChangeListener, TextWatcher {
    private View mPreview;
    private SeekBar[] mBars;
    private EditText mHex;
    private int mColor;
    /**
     * True while showColor writes to the controls; both the slider and the text listener ignore
     * changes in that window.
     */
    private boolean mUpdating;

    public ColorPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ColorPickerLayout inflate(Context context) {
        return (ColorPickerLayout) LayoutInflater.from(context).inflate(R.layout.color_picker_layout, null);
    }

    public void initView() {
        mPreview = findViewById(R.id.color_picker_preview);
        // Alpha, red, green, blue in that order; showColor and onProgressChanged index the array
        // by it.
        mBars = new SeekBar[]{(SeekBar) findViewById(R.id.color_picker_alpha), (SeekBar) findViewById(R.id.color_picker_red),
                (SeekBar) findViewById(R.id.color_picker_green), (SeekBar) findViewById(R.id.color_picker_blue)};
        for (SeekBar bar : mBars) {
            bar.setMax(255);
            bar.setOnSeekBarChangeListener(this);
        }
        mHex = (EditText) findViewById(R.id.color_picker_hex);
        mHex.addTextChangedListener(this);
    }

    public void setColor(int color) {
        showColor(color, true);
    }

    /** Shows the colour on the sliders and the preview, and on the hex field when asked. */
    private void showColor(int color, boolean hex) {
        mColor = color;
        mUpdating = true;
        mBars[0].setProgress(Color.alpha(color));
        mBars[1].setProgress(Color.red(color));
        mBars[2].setProgress(Color.green(color));
        mBars[3].setProgress(Color.blue(color));
        if (hex) {
            // Eight upper-case digits, alpha first: 0x80FF0000 shows as #80FF0000.
            mHex.setText(String.format("#%08X", color));
        }
        mUpdating = false;
        mPreview.setBackgroundColor(color);
    }

    public int getColor() {
        return mColor;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!mUpdating) {
            // Reads all four sliders, not only the moved one, and setColor also rewrites the hex
            // field.
            setColor(Color.argb(mBars[0].getProgress(), mBars[1].getProgress(), mBars[2].getProgress(), mBars[3].getProgress()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mUpdating) {
            return;
        }
        String hex = s.toString().trim();
        // #RRGGBB is opaque; #AARRGGBB carries its alpha. Anything else waits for more typing.
        if (hex.matches("#?([0-9a-fA-F]{6}|[0-9a-fA-F]{8})")) {
            // Parsed as a long because eight digits exceed int range; the cast keeps the low 32
            // bits, so FF112233 becomes the negative int 0xFF112233.
            int color = (int) Long.parseLong(hex.replace("#", ""), 16);
            if (hex.replace("#", "").length() == 6) {
                // Six digits carry no alpha, so it is forced opaque: 112233 becomes 0xFF112233.
                color |= 0xFF000000;
            }
            // The field is not rewritten, so the cursor and the user's own form, such as lower
            // case or no '#', stay as typed.
            showColor(color, false);
        }
    }
}

/*
 * Shows a grid of selectable colors and a row of recent picks in a Material dialog, and reports
 * each pick to a listener and to the target fragment. Arguments give the title, column count and
 * swatch size, and the color array and selection survive recreation through the saved state. Each
 * pick is saved to default SharedPreferences as a comma-separated list, newest first, which
 * onCreate reads back for the recent row.
 */
package com.kk.preferencelib.preferences.colorpicker.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.kk.preferencelib.R;
import com.kk.preferencelib.preferences.colorpicker.ColorPickerLayout;

public final class ColorPickerDialog extends DialogFragment implements ColorPickerCallback, OnColorSelectedListener {

    public static final int[] presetColors = new int[]{ 1275068416, -10453621, -14273992, -16119286, -769226, -1499549, -6543440, -10011977, -12627531, -14575885, -16537100, -16728876, -16738680, -11751600, -7617718, -5317, -16121, -26624, -43230 };

    protected int titleId = R.string.colorpicker_title;
    protected OnColorSelectedListener listener;
    protected Dialog dialog;
    protected int size;
    protected int columns;
    protected int selectedColor;
    protected int[] colors = null;
    protected int[] recentColors = null;

    private ProgressBar progressBar;
    private ColorPickerPalette colorPalette;
    private ColorPickerPalette recentPalette;
    private TextView titleView;

    public ColorPickerDialog() {}

    /**
     * Draws only once both the palette view from onCreateDialog and the colors exist; earlier
     * calls do nothing, and showPaletteView draws later.
     */
    private void updatePalette() {
        if (colorPalette == null || colors == null)
            return;

        colorPalette.drawPalette(colors, selectedColor);
    }

    /**
     * 使用ColorPickerLayout来showColorPicker
     */
    @Override
    public final void showPicker() {
        // The custom layout starts at the current selection; only an OK button is added, and its
        // callback is given this dialog and the layout.
        ColorPickerLayout layout = ColorPickerLayout.inflate(getActivity());
        layout.initView();
        layout.setColor(selectedColor);
        new MaterialDialog.Builder(getActivity())
                .customView(layout, false)
                .positiveText(R.string.c_ok)
                .onPositive(new CustomColorCallback(this, layout))
                .show();
    }

    public final void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置可供选择的颜色
     *
     * @param colors        可供选择的颜色
     * @param selectedColor initial selected color.
     */
    public final void setColors(int[] colors, int selectedColor) {
        // The array is compared by reference, so passing the same array again after changing its
        // contents does not redraw.
        if (this.colors != colors || this.selectedColor != selectedColor) {
            this.colors = colors;
            this.selectedColor = selectedColor;
            updatePalette();
        }
    }

    @Override
    public final void onColorSelected(int color) {
        if (listener != null) {
            listener.onColorSelected(color);
        }

        // Both receivers are notified, so one pick can reach the explicit listener and a target
        // fragment.
        if (getTargetFragment() instanceof OnColorSelectedListener) {
            ((OnColorSelectedListener) getTargetFragment()).onColorSelected(color);
        }

        // Redraws only when the selection changes, and expects onCreateDialog to have already
        // created colorPalette.
        if (color != selectedColor) {
            selectedColor = color;
            colorPalette.drawPalette(this.colors, selectedColor);
        }

        // 组织color数据
        final int alpha = Color.alpha(color);
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);

        // Splitting into channels and recombining them with argb gives back the same int.
        color = Color.argb(alpha, red, green, blue);

        final StringBuilder builder = new StringBuilder();
        builder.append(color);
        // The new color goes first, then the old recents; at most five old entries are appended
        // before the break, though onCreate keeps at most four. Example: recents A,B,C,D and pick
        // E store "E,A,B,C,D", and the next load reads E,A,B,C. A repeated pick is stored again,
        // not moved.
        for (int i = 0; i < recentColors.length; i++) {
            int recentColor = recentColors[i];
            builder.append(",").append(recentColor);
            if (i > 3)
                break;
        }

        // 持久化存储最近选择的颜色
        final Activity context = getActivity();
        // When the fragment is detached the recents are not saved, but the dialog is still
        // dismissed.
        if (context != null) {
            final String colorString = builder.toString();
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString("colorpickeropt.recent_colors", colorString).apply();
        }

        dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 for a missing key, so a bundle without title_id replaces the default
        // title with 0.
        if (this.getArguments() != null) {
            titleId = this.getArguments().getInt("title_id");
            columns = this.getArguments().getInt("columns");
            size = this.getArguments().getInt("size");
        }

        // Restored values override anything set before recreation; selected_color was boxed to
        // Integer by onSaveInstanceState.
        if (savedInstanceState != null) {
            colors = savedInstanceState.getIntArray("colors");
            selectedColor = (Integer) savedInstanceState.getSerializable("selected_color");
        }

        // Load recent colors，如果有的话
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String colorString = prefs.getString("colorpickeropt.recent_colors", null);
        // Only the first four entries are used, and an entry that fails to parse becomes
        // Color.RED. A missing or empty string gives an empty array rather than null, which
        // onColorSelected loops over and showRecentView draws.
        if (!TextUtils.isEmpty(colorString)) {
            String[] colorStringArray = colorString.split(",");
            final int length = Math.min(4, colorStringArray.length);
            recentColors = new int[length];
            for (int i = 0; i < length; i++) {
                String color = colorStringArray[i];
                try {
                    recentColors[i] = Integer.parseInt(color);
                } catch (Exception e) {
                    recentColors[i] = Color.RED;
                }
            }
        } else {
            recentColors = new int[]{};
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.color_picker_dialog, null);
        progressBar = (ProgressBar) view.findViewById(android.R.id.progress);
        colorPalette = (ColorPickerPalette) view.findViewById(R.id.color_picker_palette);
        recentPalette = (ColorPickerPalette) view.findViewById(R.id.recent_color_picker_palette);
        titleView = (TextView) view.findViewById(R.id.title_recents);

        // Both palettes share size and columns and send taps to onColorSelected; only the main one
        // is primary and gets this dialog as pickerCallback.
        colorPalette.init(size, columns, this);
        recentPalette.init(size, columns, this);

        colorPalette.setPrimary(true);
        recentPalette.setPrimary(false);

        colorPalette.pickerCallback = this;

        // Without colors neither palette is shown here; a later setColors only redraws and changes
        // no visibility.
        if (colors != null) {
            showPaletteView();
            showRecentView();
        }

        dialog = new MaterialDialog.Builder(activity)
                .customView(view, true)
                .build();

        return dialog;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntArray("colors", colors);
        outState.putSerializable("selected_color", selectedColor);
    }

    private void showPaletteView() {
        if (progressBar != null && colorPalette != null) {
            progressBar.setVisibility(View.GONE);
            updatePalette();
            colorPalette.setVisibility(View.VISIBLE);
        }
    }

    private void showRecentView() {
        if (recentPalette != null) {
            recentPalette.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            recentPalette.drawPalette(recentColors, selectedColor);
        }
    }

}

/*
 * Builds one button per colour in R.array.color_theme_colors, stacked vertically. A tap stores
 * that colour int under KEY_COLOR in the default preferences, records the colour theme's package
 * through SettingData, and closes the screen. The colour key is kept in this class, not in
 * SettingData.
 */
package com.ol.launcher.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ol.launcher.setting.data.SettingData;
import com.welrovan.ol.R;

/**
 * Set-up of the colour theme: a tap on a colour keeps it (pref_color_theme_color) and applies
 * the colour theme.
 */
public class ColorThemeConfigActivity extends Activity {
    static final String KEY_COLOR = "pref_color_theme_color";

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ColorThemeConfigActivity.class);
        // NEW_TASK lets callers start this screen from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.android_shape_theme);
        LinearLayout colors = new LinearLayout(this);
        colors.setOrientation(LinearLayout.VERTICAL);
        // Each colour is final so the click listener can capture its own value.
        for (final int color : getResources().getIntArray(R.array.color_theme_colors)) {
            Button button = new Button(this);
            button.setBackgroundColor(color);
            button.setText(R.string.theme_apply);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The colour and the theme package go out in two separate commits, colour
                    // first.
                    PreferenceManager.getDefaultSharedPreferences(ColorThemeConfigActivity.this).edit()
                            .putInt(KEY_COLOR, color).commit();
                    SettingData.setThemePackageName(ColorThemeConfigActivity.this, "com.ol.launcher.colortheme");
                    // Finishing returns to whatever screen started this one.
                    finish();
                }
            });
            colors.addView(button);
        }
        setContentView(colors);
    }
}

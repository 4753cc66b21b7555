/*
 * Robolectric tests drive a real Launcher activity to the colour picker the way a user would, then
 * check what a pick leaves behind: the stored wallpaper colour, the recent-colours preference and
 * the sliding menu's background. Each test builds a fresh launcher, and tearDown clears the
 * launcher's shared static state. Helpers lay the window out at 1080 by 1920, search the view tree
 * for the wallpaper tile, and find swatches by their Integer tags.
 */
package com.android.colorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kk.preferencelib.R;
import com.kk.preferencelib.preferences.colorpicker.ui.ColorPickerDialog;
import com.kk.preferencelib.preferences.colorpicker.ui.ColorPickerPalette;
import com.ol.launcher.Launcher;
import com.ol.launcher.LauncherAppState;
import com.ol.launcher.LauncherModel;
import com.ol.launcher.setting.data.SettingData;
import com.ol.wallpaper.WallpaperItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The colour wallpaper as edit mode sets it: the picker, the recent colours, the restart. */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerPreferenceTest {
    /**
     * Preference key of the colour wallpaper; the picker fragment's tag is this key with
     * color_picker_ in front.
     */
    private static final String KEY = "pref_desktop_kk_color_wallpaper";
    private Launcher launcher;

    @Before
    public void setUp() {
        // Set before the activity is built, so the launcher starts with the welcome flag already
        // false.
        SettingData.setIsFirstRunWelcome(RuntimeEnvironment.getApplication(), false);
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    @After
    public void tearDown() {
        // The static workspace items and the app state singleton outlive a test, so both are reset
        // to keep one test's launcher out of the next.
        LauncherModel.sBgWorkspaceItems.clear();
        LauncherAppState.getInstance().onTerminate();
    }

    private void layOut() {
        View root = launcher.getWindow().getDecorView();
        // Measures and lays out the whole window at an exact phone size, then runs pending
        // main-looper work so posted callbacks finish before any view lookup.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View wallpaperTile(View view, int type) {
        // Depth-first search: a view matches when its tag is a WallpaperItem of the given type;
        // the first match in child order wins, and null means none was found.
        if (view.getTag() instanceof WallpaperItem && ((WallpaperItem) view.getTag()).type == type) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = wallpaperTile(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Edit mode's colour wallpaper tile, tapped: a long press on the desktop, the wallpapers tab. */
    private ColorPickerDialog openPicker() {
        // Navigates only when the tile is not yet in the tree, so a second call in the same test
        // reuses the edit mode that is already showing.
        if (wallpaperTile(launcher.getWindow().getDecorView(), 50) == null) {
            layOut();
            // A layout pass follows each step, so the views that step reveals have sizes and are
            // in the tree before the next lookup or click.
            launcher.getCellLayout(-100L, 0).performLongClick();
            layOut();
            launcher.findViewById(com.welrovan.ol.R.id.edit_mode_tab_wallpapers).performClick();
            layOut();
        }
        wallpaperTile(launcher.getWindow().getDecorView(), 50).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Looks the picker up by the same tag whose absence the first test asserts after a pick.
        return (ColorPickerDialog) launcher.getFragmentManager().findFragmentByTag("color_picker_" + KEY);
    }

    private static List<Integer> swatchColors(ColorPickerPalette palette) {
        // Collects the Integer tags row by row in display order; untagged children are skipped, so
        // the count covers only tagged swatches.
        List<Integer> colors = new ArrayList<Integer>();
        for (int r = 0; r < palette.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) palette.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i).getTag() != null) {
                    colors.add((Integer) row.getChildAt(i).getTag());
                }
            }
        }
        return colors;
    }

    private static View swatch(ColorPickerPalette palette, int color) {
        for (int r = 0; r < palette.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) palette.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                // Compares through Integer.equals, so an untagged child never matches; returns
                // null when the colour is not in the palette.
                if (Integer.valueOf(color).equals(row.getChildAt(i).getTag())) {
                    return row.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static String recents() {
        // Returns the raw comma-separated recent-colours string from the default preferences, or
        // null when none has been stored.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("colorpickeropt.recent_colors", null);
    }

    @Test
    public void palettePickIsStoredAmongRecentsAndRestartsTheColourWallpaper() {
        ColorPickerDialog picker = openPicker();
        Dialog dialog = picker.getDialog();
        ColorPickerPalette palette = (ColorPickerPalette) dialog.findViewById(R.id.color_picker_palette);
        assertEquals(View.VISIBLE, palette.getVisibility());
        // One tagged swatch must show for each preset colour.
        assertEquals(ColorPickerDialog.presetColors.length, swatchColors(palette).size());

        int blue = ColorPickerDialog.presetColors[10];
        swatch(palette, blue).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After a single pick, the colour is the stored wallpaper colour and the only recent
        // entry, so the preference holds just its decimal form.
        assertEquals(blue, SettingData.getDesktopKKColorWallpaper(launcher));
        assertEquals(String.valueOf(blue), recents());
        // the colour wallpaper shows the new colour
        assertEquals(blue, ((ColorDrawable) launcher.getSlidingMenu().getBackground()).getColor());
        assertEquals(null, launcher.getFragmentManager().findFragmentByTag("color_picker_" + KEY));
    }

    @Test
    public void atMostFourRecentColoursShowNewestFirstAndABadEntryShowsRed() {
        // Seeds five entries, one of them unparsable; only the first four are expected on screen,
        // with the bad entry shown as Color.RED in its place.
        PreferenceManager.getDefaultSharedPreferences(launcher).edit()
                .putString("colorpickeropt.recent_colors", "-16777216,oops,-1,-65281,-16711936").commit();
        ColorPickerDialog picker = openPicker();
        ColorPickerPalette recent = (ColorPickerPalette) picker.getDialog().findViewById(R.id.recent_color_picker_palette);
        assertEquals(View.VISIBLE, picker.getDialog().findViewById(R.id.title_recents).getVisibility());
        assertEquals(java.util.Arrays.asList(-16777216, Color.RED, -1, -65281), swatchColors(recent));

        ColorPickerPalette palette = (ColorPickerPalette) picker.getDialog().findViewById(R.id.color_picker_palette);
        // Picking preset 1 must put it first and push out the last of the four, giving preset 1
        // followed by the first three seeded entries, the bad one now red.
        swatch(palette, ColorPickerDialog.presetColors[1]).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reopens the picker so the recent palette is rebuilt from the saved preference.
        recent = (ColorPickerPalette) openPicker().getDialog().findViewById(R.id.recent_color_picker_palette);
        assertEquals(java.util.Arrays.asList(ColorPickerDialog.presetColors[1], -16777216, Color.RED, -1),
                swatchColors(recent));
    }

    @Test
    public void customPickerTakesATypedColour() {
        ColorPickerDialog picker = openPicker();
        ColorPickerPalette palette = (ColorPickerPalette) picker.getDialog().findViewById(R.id.color_picker_palette);
        // The custom colour cell is taken to be the last child of the palette's last row.
        ViewGroup lastRow = (ViewGroup) palette.getChildAt(palette.getChildCount() - 1);
        lastRow.getChildAt(lastRow.getChildCount() - 1).performClick(); // the "+" swatch
        shadowOf(Looper.getMainLooper()).idle();

        MaterialDialog custom = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText hex = (EditText) custom.findViewById(R.id.color_picker_hex);
        // The hex field starts at #00000000; the typed six-digit #3366CC is expected back with
        // full alpha, 0xFF3366CC.
        assertEquals("#00000000", hex.getText().toString());
        hex.setText("#3366CC");
        custom.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0xFF3366CC, SettingData.getDesktopKKColorWallpaper(launcher));
        assertEquals(0xFF3366CC, ((ColorDrawable) launcher.getSlidingMenu().getBackground()).getColor());
        // The custom colour is recorded as well, but only the presence of a recents string is
        // checked.
        assertNotNull(recents());
    }
}

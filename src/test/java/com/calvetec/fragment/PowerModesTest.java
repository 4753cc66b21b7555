/*
 * Opens the mode list from the home menu and checks the custom mode and applying a listed mode. On
 * the first visit the custom mode is filled from the current system settings and selected.
 * Applying row 0 through its detail dialog writes that mode's values to Settings.System, Wi-Fi and
 * master sync, and moves the selection. The editing test launches ModeEditActivity from the custom
 * row and changes brightness, timeout and a flag through its dialogs. It then checks what is saved
 * to battery_pref and to the system brightness. Both tests read, through prefs(), the preference
 * file the screens write.
 */
package com.calvetec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.calvetec.RunningApps.layOut;
import static com.calvetec.RunningApps.open;
import static com.calvetec.RunningApps.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvetec.activities.BatteryActivity;
import com.calvetec.activities.ModeEditActivity;
import com.calvetec.battery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the power modes, opened from the home menu: the list, the detail dialog, applying and editing. */
@RunWith(RobolectricTestRunner.class)
public class PowerModesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * Opens battery_pref in private mode, the file where the mode screens keep their settings and
     * the selected id.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("battery_pref", Context.MODE_PRIVATE);
    }

    /**
     * Opens home and taps menu entry 3, which the tests expect to show the mode list.
     */
    private static BatteryActivity openModes() {
        BatteryActivity a = open();
        tap(a, 3);
        return a;
    }

    /**
     * The row must already be laid out, or the view holder lookup returns null.
     */
    private static View row(BatteryActivity a, int position) {
        return ((RecyclerView) a.findViewById(R.id.modeRecyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void customModeIsSampledOnTheFirstVisitAndApplyingAModeWritesItAndSelectsIt() {
        // The first visit samples these system values into the custom mode.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 115); // 45 %
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        ContentResolver.setMasterSyncAutomatically(true);
        BatteryActivity a = openModes();

        // Four rows, with the custom one last at position 3, already selected because it was just
        // sampled.
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.modeRecyclerView)).getAdapter().getItemCount());
        assertEquals("Custom mode", text(row(a, 3), R.id.mode_name));
        assertTrue(((RadioButton) row(a, 3).findViewById(R.id.mode_selected)).isChecked());
        SharedPreferences p = prefs();
        assertEquals(50, p.getInt("screen_brightness", 0));
        assertEquals(60000, p.getLong("screen_timeout", 0));
        assertFalse(p.getBoolean("is_vibrate", true));
        assertTrue(p.getBoolean("is_wifi_on", false));
        assertFalse(p.getBoolean("is_bluetooth_on", true));
        assertTrue(p.getBoolean("is_sync_on", false));
        assertTrue(p.getBoolean("is_haptic_feedback_on", false));
        // The ids asserted here put the custom row at -1004 and, after applying, row 0 at -1001;
        // is_first_enter_mode turning false records that the sampling has happened.
        assertEquals(-1004, p.getInt("selected_mode_id", 0));
        assertFalse(p.getBoolean("is_first_enter_mode", true));

        row(a, 0).performClick(); // applying a fixed mode
        ShadowLooper.idleMainLooper();

        // Clicking a row opens that mode's detail dialog, whose views are looked up from the root
        // of the dialog's own window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.findViewById(R.id.mode_name_text).getRootView();
        assertEquals("Long standby", text(content, R.id.mode_name_text));
        assertEquals("5%", text(content, R.id.brightness_text));
        assertEquals("15 seconds", text(content, R.id.schedule_value));
        assertEquals("Off", text(content, R.id.flag2_text));
        content.findViewById(R.id.apply_button).performClick();
        ShadowLooper.idleMainLooper();

        // 12 here and 25 in the editing test match 5 % and 10 % of the 0 to 255 brightness range
        // with the fraction dropped: 255 x 5 / 100 = 12.75, stored as 12.
        assertEquals(12, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, -1));
        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(-1001, prefs().getInt("selected_mode_id", 0));
        assertEquals("Long standby applied", ShadowToast.getTextOfLatestToast());
        // Laying out again rebinds the rows so the radio buttons show the new selection.
        layOut(a.getWindow().getDecorView());
        assertTrue(((RadioButton) row(a, 0).findViewById(R.id.mode_selected)).isChecked());
        assertFalse(((RadioButton) row(a, 3).findViewById(R.id.mode_selected)).isChecked());
        assertEquals(null, ModeDetailDialog.getInstance().nameView); // the closed dialog's views are not kept
    }

    @Test
    public void editingTheCustomModeStoresItsNameSettingsAndFlags() {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        BatteryActivity a = openModes();
        // The custom row's edit button starts ModeEditActivity for a result, and the editor is
        // then built from that same intent.
        row(a, 3).findViewById(R.id.mode_edit).performClick();
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ModeEditActivity.class.getName(), edit.getComponent().getClassName());

        ModeEditActivity editor = Robolectric.buildActivity(ModeEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.mode_name_edit)).setText("Night");
        editor.findViewById(R.id.brightness_row).performClick();
        // Item 2 of the brightness list is 10 %, as the row's text confirms.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        assertEquals("10%", text(editor.getWindow().getDecorView(), R.id.brightness_value));
        editor.findViewById(R.id.schedule_row).performClick();
        // Item 2 of the timeout list is saved as 60000.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        ((CheckBox) editor.findViewById(R.id.flag2_check)).setChecked(false);
        editor.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();

        SharedPreferences p = prefs();
        assertEquals("Night", p.getString("custom_mode_name", null));
        assertEquals(10, p.getInt("screen_brightness", 0));
        assertEquals(60000, p.getLong("screen_timeout", 0));
        assertFalse(p.getBoolean("is_wifi_on", true));
        assertEquals(-1004, p.getInt("selected_mode_id", 0));
        // Saving the still-selected custom mode also writes its 10 % to the system as 25, and the
        // editor then finishes.
        assertEquals(25, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertTrue(editor.isFinishing());
    }
}

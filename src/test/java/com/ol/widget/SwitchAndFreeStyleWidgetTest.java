/*
 * Drives two home-screen widgets inside a launcher started by KKWidgetsOnWorkspace and checks
 * results on platform services, recorded broadcasts and shown drawables rather than on widget
 * fields. The switch test taps each button, then checks both the service it changes and the
 * button's selected flag. The style test runs the setup activity from the intent the launcher
 * started, reads the last broadcast it sent, and idles the main looper so the launcher reacts
 * before the widget is checked. KKWidgetsOnWorkspace.clear runs after every test.
 */
package com.ol.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ol.launcher.KKWidgetsOnWorkspace;
import com.ol.launcher.Launcher;
import com.ol.switchwidget.SwitchWidget;
import com.ol.widget.freestyle.FreeStyleSelectStyleActivity;
import com.ol.widget.freestyle.FreeStyleWidget;
import com.welrovan.ol.R;
import com.welrovan.sidebar.torch.FlashController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The switch widget (8089) switches what its buttons name; the free style widget (8091) shows its chosen style. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAndFreeStyleWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        KKWidgetsOnWorkspace.clear();
    }

    @Test
    public void eachButtonSwitchesItsSettingAndShowsItsState() {
        Launcher home = KKWidgetsOnWorkspace.startHome();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi off and the ringer on normal give the starting selected states checked below: the
        // Wi-Fi button unselected and the sound button selected.
        wifi.setWifiEnabled(false);
        BluetoothAdapter bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        SwitchWidget widget = (SwitchWidget) KKWidgetsOnWorkspace.place(home, 8089, -1, 0, 4);
        View wifiButton = widget.findViewById(R.id.switch_wifi);
        View bluetoothButton = widget.findViewById(R.id.switch_bluetooth);
        View flashButton = widget.findViewById(R.id.switch_flashlight);
        View soundButton = widget.findViewById(R.id.switch_sound);
        assertFalse(wifiButton.isSelected());
        assertTrue(soundButton.isSelected());

        // The second tap must turn Wi-Fi back off, so the button toggles rather than only
        // enabling.
        wifiButton.performClick();
        assertTrue(wifi.isWifiEnabled());
        assertTrue(wifiButton.isSelected());
        wifiButton.performClick();
        assertFalse(wifi.isWifiEnabled());

        // Bluetooth's starting state is not set, so the check compares against whatever it was:
        // one tap must invert both the adapter and the button.
        boolean bluetoothWasOn = bluetooth.isEnabled();
        bluetoothButton.performClick();
        assertEquals(!bluetoothWasOn, bluetooth.isEnabled());
        assertEquals(!bluetoothWasOn, bluetoothButton.isSelected());

        flashButton.performClick();
        assertTrue(FlashController.getInstance().isOn());
        assertTrue(flashButton.isSelected());

        // Ringing and vibrate take turns; from silent a tap brings the ringing back.
        soundButton.performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // In vibrate the sound button reads as unselected, so selected goes with the normal
        // ringing mode.
        assertFalse(soundButton.isSelected());
        // Silent is set directly through AudioManager, because taps on the button only move
        // between normal and vibrate.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        soundButton.performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // A change made elsewhere shows as well.
        wifi.setWifiEnabled(true);
        // The broadcast is sent explicitly and the main looper idled, so a receiver on the main
        // thread has run before the button is checked.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(wifiButton.isSelected());
    }

    /**
     * Returns the newest intent recorded from sendBroadcast; with none recorded, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static Intent lastBroadcast(Application app) {
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void chosenStyleReachesTheNewWidgetAndATapChangesIt() {
        Launcher home = KKWidgetsOnWorkspace.startHome();
        // Edit mode's tile opens the setup screen; the chosen style is announced to edit mode.
        KKWidgetsOnWorkspace.tapWidgetTile(home, 8091);
        // The setup screen is built from the exact intent the launcher started, so any extras on
        // it reach the activity.
        FreeStyleSelectStyleActivity screen = Robolectric.buildActivity(FreeStyleSelectStyleActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ViewGroup list = screen.findViewById(R.id.free_style_list);
        assertEquals(4, list.getChildCount());
        // The third of the four entries is picked; the widget must then show free_style_ring,
        // while one placed without a choice shows free_style_circle.
        list.getChildAt(2).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(FreeStyleWidget.ACTION_FREE_STYLE_WIDGET_CREATE, lastBroadcast(app).getAction());
        // Idling delivers the create broadcast so the widget is on the workspace before find looks
        // it up.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Edit mode placed the widget on that reply; it shows the chosen style.
        FreeStyleWidget widget = (FreeStyleWidget) KKWidgetsOnWorkspace.find(home, 8091);
        // The style is the drawable of the widget's first child, and getCreatedFromResId tells
        // which resource it came from.
        ImageView shown = (ImageView) widget.getChildAt(0);
        assertEquals(R.drawable.free_style_ring, shadowOf(shown.getDrawable()).getCreatedFromResId());
        // Another widget without a choice shows the first style.
        assertEquals(R.drawable.free_style_circle, shadowOf(((ImageView) ((FreeStyleWidget)
                KKWidgetsOnWorkspace.place(home, 8091, 99, 3, 1)).getChildAt(0)).getDrawable()).getCreatedFromResId());

        // A tap reopens the setup screen for this widget; the new style shows at once.
        widget.performClick();
        Intent again = shadowOf(home).getNextStartedActivity();
        // A missing EXTRA_APPWIDGET_ID reads as -1 and fails the match with the widget's item id;
        // the same intent then builds the screen, whose pick sends the update action rather than
        // create.
        assertEquals(((com.ol.launcher.ItemInfo) widget.getTag()).id, again.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        screen = Robolectric.buildActivity(FreeStyleSelectStyleActivity.class, again).setup().get();
        ((ViewGroup) screen.findViewById(R.id.free_style_list)).getChildAt(3).performClick();
        assertEquals(FreeStyleWidget.ACTION_FREE_STYLE_WIDGET_UPDATE, lastBroadcast(app).getAction());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The ImageView held from before is checked again, so the update must change the existing
        // view rather than replace it.
        assertEquals(R.drawable.free_style_square, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }
}

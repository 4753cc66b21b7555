/*
 * Robolectric tests of NotificationAccessibilityService and the launcher's handling of its
 * broadcasts. The helpers build notification and window-state events for a package. sent idles the
 * main looper, collects the CHANGE_NOTIFICATION broadcasts and clears the log, so each call
 * returns only what was sent since the last one. The tests check the service's manifest entry, the
 * extras and icon badge that follow a notification, the clean broadcast after a window change, and
 * how phone notifications are filtered by icon.
 */
package com.ol.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.ol.launcher.Launcher;
import com.ol.launcher.LauncherAppState;
import com.ol.launcher.LauncherModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 5: the accessibility service's notification broadcasts, received by the launcher. */
@RunWith(RobolectricTestRunner.class)
public class NotificationAccessibilityServiceTest {
    /**
     * Action of the broadcasts the service sends; sent keeps only intents with this action.
     */
    private static final String ACTION = "com.ol.launcher.accessibility.CHANGE_NOTIFICATION";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Empties the launcher model's static workspace list and terminates the app state, so no
        // items carry over into the next test.
        LauncherModel.sBgWorkspaceItems.clear();
        LauncherAppState.getInstance().onTerminate();
    }

    /**
     * The notification carries the given small icon id and a 4 by 4 large bitmap. The text goes
     * into the event's text list, which is why the extra is expected as [Hi].
     */
    private static AccessibilityEvent notificationFrom(String pkg, int icon, String text) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(pkg);
        Notification n = new Notification();
        n.icon = icon;
        n.largeIcon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        event.setParcelableData(n);
        event.getText().add(text);
        return event;
    }

    private static AccessibilityEvent windowOf(String pkg) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        return event;
    }

    private List<Intent> sent() {
        // Idling first delivers broadcasts queued on the main looper before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (ACTION.equals(i.getAction())) {
                sent.add(i);
            }
        }
        // Clearing the log makes the next call see only new broadcasts.
        shadowOf(app).clearBroadcastIntents();
        return sent;
    }

    @Test
    public void declaredWithItsConfig() throws Exception {
        ServiceInfo info = app.getPackageManager().getServiceInfo(
                new ComponentName(app, NotificationAccessibilityService.class), PackageManager.GET_META_DATA);
        assertEquals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, info.permission);
        // A non-zero resource id under this meta-data name shows that a config is linked to the
        // service in the manifest.
        assertTrue(info.metaData.getInt("android.accessibilityservice") != 0);
    }

    @Test
    public void notificationsBadgeAndWindowChangesClearTheLauncherIcon() {
        // Marks the welcome first run as done before the launcher activity is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_is_first_run_welcome", false).commit();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Adds a workspace icon for the chat package. The same -100 and 0 then locate its cell
        // layout, where the icon is the first child.
        launcher.completeAddApplication(new Intent().setComponent(new ComponentName("com.chat", "com.chat.Main")),
                -100L, 0, 0, 0);
        TextView icon = (TextView) launcher.getCellLayout(-100L, 0).getChildAt(0);
        NotificationAccessibilityService service =
                Robolectric.buildService(NotificationAccessibilityService.class).create().get();
        // Discards broadcasts sent during setup, so the counts below start from zero.
        sent();

        service.onAccessibilityEvent(notificationFrom("com.chat", 7, "Hi"));
        List<Intent> sent = sent();
        assertEquals(1, sent.size());
        Intent change = sent.get(0);
        assertEquals("com.chat", change.getStringExtra("extra_notification_package"));
        assertEquals(7, change.getIntExtra("extra_notification_icon_id", 0));
        assertEquals("[Hi]", change.getStringExtra("extra_notification_text"));
        assertNotNull(change.getBundleExtra("extra_notification").getParcelable("extra_notification_large_bitmap"));
        assertFalse(change.getBooleanExtra("extra_notification_icon_clean", false));
        // The launcher got the broadcast and layered a badge over the icon's top drawable.
        assertTrue(icon.getCompoundDrawables()[1] instanceof LayerDrawable);

        // A window change for the same package sends a clean broadcast, and the launcher drops the
        // badge.
        service.onAccessibilityEvent(windowOf("com.chat"));
        sent = sent();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).getBooleanExtra("extra_notification_icon_clean", false));
        assertFalse(icon.getCompoundDrawables()[1] instanceof LayerDrawable);
    }

    @Test
    public void phoneNotificationsPassOnlyWithTheFilterIconAndSkipTheirWindowChange() {
        NotificationAccessibilityService service =
                Robolectric.buildService(NotificationAccessibilityService.class).create().get();
        // Icon 7 is not the missed-call icon, so this phone notification is not passed on; only
        // the window change below is sent.
        service.onAccessibilityEvent(notificationFrom("com.android.phone", 7, "Missed call"));
        service.onAccessibilityEvent(windowOf("com.android.phone"));
        // No pending phone notification: the window change is sent.
        List<Intent> sent = sent();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).getBooleanExtra("extra_notification_icon_clean", false));

        // With the missed-call icon the notification is sent. The first window change after it is
        // skipped and the second sends clean, giving two broadcasts in all.
        service.onAccessibilityEvent(notificationFrom("com.android.phone", android.R.drawable.stat_notify_missed_call, "Missed call"));
        service.onAccessibilityEvent(windowOf("com.android.phone"));
        service.onAccessibilityEvent(windowOf("com.android.phone"));
        sent = sent();
        assertEquals(2, sent.size());
        assertEquals("[Missed call]", sent.get(0).getStringExtra("extra_notification_text"));
        assertTrue(sent.get(1).getBooleanExtra("extra_notification_icon_clean", false));
    }
}

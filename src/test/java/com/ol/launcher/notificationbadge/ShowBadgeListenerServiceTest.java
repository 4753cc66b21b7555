/*
 * Tests ShowBadgeListenerService with Robolectric's notification-listener shadow. setUp stores the
 * badge list and the dock's default phone component, then creates the service. post adds an active
 * notification and hands the matching StatusBarNotification to onNotificationPosted. badges drains
 * the main looper, turns each badge broadcast into "pkg+" or "pkg-", and clears the broadcasts so
 * each call sees only new ones. The main test checks which packages are broadcast, that a Launcher
 * started later shows the posted badge, and that removing the notification clears it.
 */
package com.ol.launcher.notificationbadge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.widget.TextView;

import com.ol.launcher.Launcher;
import com.ol.launcher.LauncherAppState;
import com.ol.launcher.LauncherModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.util.ArrayList;
import java.util.List;

/** Job 4: the notification listener's badge broadcasts and the launcher's icons that show them. */
@RunWith(RobolectricTestRunner.class)
public class ShowBadgeListenerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The badge action is prefixed with the app's package name, so it is built from getPackageName
     * rather than written out.
     */
    private final String action = app.getPackageName() + ".update_app_badge_action";
    private ShowBadgeListenerService service;
    private ShadowNotificationListenerService shadow;

    @Before
    public void setUp() {
        // Only com.ab is listed; com.phone is the dock's phone app.
        prefs.edit().putBoolean("pref_is_first_run_welcome", false)
                .putString("pref_show_badge_apps", "com.ab;com.phone")
                .putString("pref_notification_dock_default_phone_com", "com.phone/com.phone.Dialer").commit();
        service = Robolectric.buildService(ShowBadgeListenerService.class).create().get();
        shadow = shadowOf(service);
    }

    @After
    public void tearDown() {
        LauncherModel.sBgWorkspaceItems.clear();
        LauncherAppState.getInstance().onTerminate();
    }

    private StatusBarNotification post(String pkg) {
        // The shadow returns only a key, while onNotificationPosted needs the
        // StatusBarNotification, so the service's active list is searched for that key. If it is
        // missing, the test fails with the key as the message.
        String key = shadow.addActiveNotification(pkg, 1, new Notification());
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                service.onNotificationPosted(sbn);
                return sbn;
            }
        }
        throw new AssertionError(key);
    }

    /** The badge broadcasts sent so far, as "pkg+" or "pkg-". */
    private List<String> badges() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                boolean add = i.getBooleanExtra("extra_add_badge", false);
                // The remove extra must be the opposite of the add extra; defaulting it to add
                // makes a missing remove extra fail this check.
                assertEquals(!add, i.getBooleanExtra("extra_remove_badge", add));
                sent.add(i.getStringExtra("extra_package_name") + (add ? "+" : "-"));
            }
        }
        // Cleared so the next call to badges returns only broadcasts sent after this one.
        shadowOf(app).clearBroadcastIntents();
        return sent;
    }

    @Test
    public void declaredAsANotificationListener() throws Exception {
        // The manifest entry must require BIND_NOTIFICATION_LISTENER_SERVICE, read back through
        // getServiceInfo.
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, app.getPackageManager()
                .getServiceInfo(new ComponentName(app, ShowBadgeListenerService.class), 0).permission);
    }

    @Test
    public void listedPackagesBadgeTheLauncherIcons() {
        // com.a is a prefix of the listed com.ab, not listed itself.
        post("com.a");
        StatusBarNotification ab = post("com.ab");
        post("com.phone");
        // com.phone is in the list but, as the dock phone app, sends nothing, so exactly one
        // broadcast remains.
        List<String> sent = badges();
        assertEquals(1, sent.size());
        assertEquals("com.ab+", sent.get(0));

        // A launcher started now asks for the posted ones and shows the badge.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Adds com.ab and com.a to screen 0 at cells (0,0) and (1,0). The still-active com.ab
        // notification leads to a fresh com.ab+ broadcast.
        launcher.completeAddApplication(new Intent().setComponent(new ComponentName("com.ab", "com.ab.Main")),
                -100L, 0, 0, 0);
        launcher.completeAddApplication(new Intent().setComponent(new ComponentName("com.a", "com.a.Main")),
                -100L, 0, 1, 0);
        assertEquals("[com.ab+]", badges().toString());
        TextView abIcon = (TextView) launcher.getCellLayout(-100L, 0).getChildAt(0);
        TextView aIcon = (TextView) launcher.getCellLayout(-100L, 0).getChildAt(1);
        // A badged icon has a LayerDrawable as its top compound drawable; the unbadged com.a icon
        // does not.
        assertTrue(abIcon.getCompoundDrawables()[1] instanceof LayerDrawable);
        assertTrue(!(aIcon.getCompoundDrawables()[1] instanceof LayerDrawable));

        // Removing the notification broadcasts com.ab- and takes the LayerDrawable off the icon.
        service.onNotificationRemoved(ab);
        assertEquals("[com.ab-]", badges().toString());
        assertTrue(!(abIcon.getCompoundDrawables()[1] instanceof LayerDrawable));
    }
}

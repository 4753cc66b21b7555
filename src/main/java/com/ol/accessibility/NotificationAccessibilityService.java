/*
 * Watches accessibility events and relays notification changes to the launcher as
 * CHANGE_NOTIFICATION broadcasts. A window-state change from a package sends a clean request for
 * that package. A posted notification sends its package, small icon id, event text and large icon
 * bitmap. The phone app is special-cased: only missed-call notifications are relayed, and each one
 * sets a flag so that the next phone window change does not clean that badge. The static connected
 * flag follows the service's connect, interrupt and unbind callbacks.
 */
package com.ol.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.accessibility.AccessibilityEvent;

public class NotificationAccessibilityService extends AccessibilityService {
    /**
     * Readable process-wide without a service reference; true from onServiceConnected until
     * onInterrupt or onUnbind.
     */
    public static boolean connected = false;
    // Set when the phone app posts its notification, so the following window change from it is skipped.
    private boolean phoneNotificationPending = false;

    /**
     * Only TYPE_WINDOW_STATE_CHANGED and TYPE_NOTIFICATION_STATE_CHANGED are handled; every other
     * event type is ignored.
     */
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            try {
                // A null package name makes equals throw; the catch below then drops the event
                // without any broadcast.
                String packageName = (String)event.getPackageName();
                // The flag is consumed by a single phone window change, so a second one is turned
                // into a clean request again.
                if (packageName.equals("com.android.phone") && this.phoneNotificationPending) {
                    this.phoneNotificationPending = false;
                    return;
                }

                // The clean broadcast carries only the package and the clean flag, with no icon id
                // or text.
                Intent cleanIntent = new Intent("com.ol.launcher.accessibility.CHANGE_NOTIFICATION");
                cleanIntent.putExtra("extra_notification_package", packageName);
                cleanIntent.putExtra("extra_notification_icon_clean", true);
                this.getApplicationContext().sendBroadcast(cleanIntent);
                return;
            } catch (Exception e) {
                return;
            }
        } else if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            return;
        }

        String packageName = (String)event.getPackageName();
        Parcelable parcelableData = event.getParcelableData();
        // Notification events without a Notification payload are ignored.
        if (parcelableData instanceof Notification) {
            Notification notification = (Notification)parcelableData;

            try {
                if (packageName.equals("com.android.phone")) {
                    // Phone notifications are forwarded only when they carry the system's
                    // missed-call icon; all others are ignored and do not set the pending flag.
                    if (notification.icon != android.R.drawable.stat_notify_missed_call) {
                        return;
                    }

                    // Set only after the missed-call check passes, so other phone notifications
                    // leave the flag as it was.
                    this.phoneNotificationPending = true;
                }

                Bitmap largeIcon = notification.largeIcon;
                Intent changeIntent = new Intent("com.ol.launcher.accessibility.CHANGE_NOTIFICATION");
                changeIntent.putExtra("extra_notification_package", packageName);
                changeIntent.putExtra("extra_notification_icon_id", notification.icon);
                // getText() is a list, so toString() gives its bracketed list form; for example,
                // one entry x becomes [x].
                changeIntent.putExtra("extra_notification_text", event.getText().toString());
                Bundle bundle = new Bundle();
                // The bitmap travels inside a nested Bundle under extra_notification, and it may
                // be null.
                bundle.putParcelable("extra_notification_large_bitmap", largeIcon);
                changeIntent.putExtra("extra_notification", bundle);

                this.getApplicationContext().sendBroadcast(changeIntent);
                return;
            } catch (Exception e) {
                return;
            }
        }
    }

    public void onInterrupt() {
        connected = false;
    }

    protected void onServiceConnected() {
        connected = true;
    }

    public boolean onUnbind(Intent intent) {
        connected = false;
        return super.onUnbind(intent);
    }
}

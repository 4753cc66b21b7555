/*
 * Watches posted and removed notifications and turns them into "<own
 * package>.update_app_badge_action" broadcasts that add or remove a badge for the notifying
 * package. A post counts only when its package is in the ';'-separated show-badge setting, while a
 * removal skips that check. Both are dropped for packages matched by containsGmailOrSmsOrCall. A
 * ServiceReceiver, registered in onCreate and unregistered in onDestroy, answers a
 * "get_active_notifications_action" broadcast by replaying one add broadcast for each active
 * notification that passes the same two checks.
 */
package com.ol.launcher.notificationbadge;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.ol.launcher.setting.data.SettingData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShowBadgeListenerService extends NotificationListenerService {
    private ServiceReceiver mReceiver;

    // The setting stores the package names separated by ';'
    private List<String> getShowBadgeAppsList() {
        // The setting is read on every call, so a change to it applies to the next notification.
        // For example, "a;b" gives [a, b], "a;;b" gives [a, "", b], and an empty or null setting
        // gives an empty list.
        List<String> list = new ArrayList<>();
        String showBadgeApps = SettingData.getShowBadgeApps(this);
        if (!TextUtils.isEmpty(showBadgeApps)) {
            String[] pkgs = showBadgeApps.split(";");
            for (int i = 0; i < pkgs.length; i++) {
                list.add(pkgs[i]);
            }
        }
        return list;
    }

    private boolean containsGmailOrSmsOrCall(String pkgName) {
        String fixedViewPhoneComponent = SettingData.getNotificationDockDefaultPhoneCom(this);
        String fixedViewMessageComponent = SettingData.getNotificationDockDefaultMessageCom(this);
        String moreGmail = SettingData.getNotificationAppsPkg(this, "pref_more_unread_gmail_count_string");
        // A substring test on each stored string. A package counts when its name appears anywhere
        // inside the default phone component, the default message component, or the
        // "pref_more_unread_gmail_count_string" value.
        return fixedViewPhoneComponent.contains(pkgName) || fixedViewMessageComponent.contains(pkgName) || moreGmail.contains(pkgName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mReceiver = new ServiceReceiver(this);
        IntentFilter filter = new IntentFilter();
        // Only this action, scoped by the app's own package name, reaches ServiceReceiver.
        filter.addAction(getPackageName() + ".get_active_notifications_action");
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn != null && sbn.getNotification() != null) {
            String pkg = sbn.getPackageName();
            // Both checks must pass: the package is listed in the setting and is not one of the
            // fixed packages. The intent is built before the second check and is simply dropped
            // when that check fails.
            if (getShowBadgeAppsList().contains(pkg)) {
                Intent intent = new Intent(getPackageName() + ".update_app_badge_action");
                intent.putExtra("extra_package_name", pkg);
                intent.putExtra("extra_add_badge", true);
                intent.putExtra("extra_remove_badge", false);
                if (!containsGmailOrSmsOrCall(pkg))
                    sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Unlike onNotificationPosted, a removal is sent for any package, listed or not, unless it
        // is a fixed package. Each removed notification yields one remove broadcast.
        if (sbn.getNotification() != null) {
            String pkg = sbn.getPackageName();
            Intent intent = new Intent(getPackageName() + ".update_app_badge_action");
            intent.putExtra("extra_package_name", pkg);
            intent.putExtra("extra_add_badge", false);
            intent.putExtra("extra_remove_badge", true);
            if (!containsGmailOrSmsOrCall(pkg))
                sendBroadcast(intent);
        }
    }

    static class ServiceReceiver extends BroadcastReceiver {
        /**
         * Held weakly so that the registered receiver does not keep the service reachable. Once
         * the reference is cleared, onReceive does nothing.
         */
        private WeakReference<ShowBadgeListenerService> mService;

        ServiceReceiver(ShowBadgeListenerService service) {
            this.mService = new WeakReference<>(service);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mService != null && mService.get() != null) {
                String action = intent.getAction();
                if ((context.getPackageName() + ".get_active_notifications_action").equals(action)) {
                    ShowBadgeListenerService service = mService.get();
                    StatusBarNotification[] all;
                    // A null array from getActiveNotifications is skipped, and the setting is read
                    // once for the whole batch.
                    if ((all = service.getActiveNotifications()) != null) {
                        List<String> showBadgeApps = service.getShowBadgeAppsList();
                        for (StatusBarNotification notification : all) {
                            Notification notify = notification.getNotification();
                            if (notify != null) {
                                String pkg = notification.getPackageName();
                                // A package with several active notifications gets one add
                                // broadcast per notification.
                                if (showBadgeApps.contains(pkg))
                                    if (!service.containsGmailOrSmsOrCall(pkg)) {
                                        // Reassigns the parameter; the incoming intent's action
                                        // was already read above.
                                        intent = new Intent(service.getPackageName() + ".update_app_badge_action");
                                        intent.putExtra("extra_package_name", pkg);
                                        intent.putExtra("extra_add_badge", true);
                                        intent.putExtra("extra_remove_badge", false);
                                        context.sendBroadcast(intent);
                                    }
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Creates a single scheduler that registers a RefreshReceiver on the application context and sets
 * a repeating wake-up alarm that broadcasts refreshAction. The receiver calls each listener in the
 * set on every alarm. getInstance is synchronized, so the receiver and the alarm are set up once
 * per process.
 */
package com.obrivio.impl.config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obrivio.impl.Constants;

import java.util.HashSet;
import java.util.Set;

public final class RefreshScheduler {

    private static final String TAG = Constants.REFRESH_SCHEDULER_TAG;

    public static final String refreshAction = Constants.ACTION_REFRESH_CONFIG;

    /**
     * Raw set shared with RefreshReceiver and ConfigManager. Because it is a HashSet, adding the
     * same listener twice keeps a single entry.
     */
    Set listeners;
    private Context appContext;
    private AlarmManager alarmManager;

    // //////////////////////////////////////////////////
    // singleton
    // //////////////////////////////////////////////////

    private static RefreshScheduler instance;

    private RefreshScheduler(Context context) {
        this.appContext = context.getApplicationContext();
        this.alarmManager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.listeners = new HashSet();
        new HashSet();

        RefreshReceiver receiver = new RefreshReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(refreshAction);
        this.appContext.registerReceiver(receiver, filter);


    }

    public synchronized static RefreshScheduler getInstance(Context context) {
        if (null == instance) {

            instance = new RefreshScheduler(context);
            Intent intent = new Intent();
            intent.setAction(refreshAction);
            try {
                PendingIntent pendingIntent;
                // Request code 0 with FLAG_UPDATE_CURRENT yields a matching PendingIntent each
                // time. Setting the alarm again therefore replaces the earlier alarm instead of
                // adding a second one.
                pendingIntent = PendingIntent.getBroadcast(instance.appContext, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                long now = System.currentTimeMillis();
                // The first fire is now. The interval is random between half a day and one day, for
                // example 0.3 gives 0.65 days.
                instance.alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, now,
                        (long) (Math.random() * AlarmManager.INTERVAL_DAY * 0.5 + AlarmManager.INTERVAL_DAY * 0.5), pendingIntent);
            } catch (Exception e) {
            }

        }

        return instance;
    }

}

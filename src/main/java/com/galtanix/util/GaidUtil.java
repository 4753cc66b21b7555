package com.galtanix.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The advertising id (GAID). fetchGaid asks for it off the main thread and keeps it; getGaid
 * returns what was kept, null when none.
 */
public final class GaidUtil {

    private GaidUtil() {
    }

    /**
     * Runs on its own thread because the advertising id lookup blocks and must not run on the main
     * thread.
     */
    public static void fetchGaid(Context context) {
        // The application context is held so the thread keeps no Activity alive.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any failure is dropped, so getGaid keeps returning the last stored id, or null
                // when none was ever stored.
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                    if (info != null && info.getId() != null) {
                        appContext.getSharedPreferences("gaid", Context.MODE_PRIVATE).edit()
                                .putString("gaid", info.getId()).commit();
                    }
                } catch (Exception ignored) {
                }
            }
        }, "gaid").start();
    }

    /**
     * This returns null until a fetchGaid run has finished at least once.
     */
    public static String getGaid(Context context) {
        return context.getSharedPreferences("gaid", Context.MODE_PRIVATE).getString("gaid", null);
    }
}

package com.obrivio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Messages of the SDK to the user.
 */
public class LogUtil {
    /**
     * Shows a short toast, on the main thread whatever thread calls it.
     */
    public static void showToast(final Context context, final String msg) {
        // Posting to the main looper lets worker threads call this. The toast appears later, not
        // before this returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The application context keeps the toast from holding an activity.
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

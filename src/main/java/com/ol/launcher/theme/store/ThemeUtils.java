/*
 * Builds intents that share a theme as text or open its market page, then starts them from any
 * context and ignores a missing handler.
 */
package com.ol.launcher.theme.store;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Share and rate a theme: its page in the app market. */
final class ThemeUtils {

    private ThemeUtils() {
    }

    static void shareTheme(Context context, String themeName, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, themeName);
        // The shared text is the theme name followed by a store link built from the package name.
        intent.putExtra(Intent.EXTRA_TEXT, themeName
                + " https://play.google.com/store/apps/details?id=" + packageName);
        start(context, Intent.createChooser(intent, themeName));
    }

    static void reviewTheme(Context context, String packageName) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    static void start(Context context, Intent intent) {
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}

/*
 * Static helpers that read device facts (connectivity, package name, locale country, ANDROID_ID,
 * the http.agent property, API level and model), each by wrapping one Android or JVM call and
 * keeping no state between calls.
 */
package com.obrivio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import java.util.Locale;

/**
 * Device and network facts the SDK sends and checks.
 */
public class AdUtil {

    public static boolean isNetworkOK(Context context) {
        // Any exception, a null ConnectivityManager included, is read as no network, so callers
        // get false instead of a crash.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the view and all its parents are visible and it is attached to a window.
     */
    public static boolean isVisibleOnTree(View view) {
        return view.isShown();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getCountry(Context context) {
        // Comes from the JVM default locale, not from the SIM or network, and is an empty string
        // when that locale has no country.
        return Locale.getDefault().getCountry();
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes an empty string, so callers can put it into a request without
        // a null check.
        return id == null ? "" : id;
    }

    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent");
        // Same rule as the Android ID: a missing http.agent property yields an empty string, never
        // null.
        return agent == null ? "" : agent;
    }

    public static int getOsVersion(Context context) {
        return Build.VERSION.SDK_INT;
    }

    public static String getModelName() {
        return Build.MODEL;
    }
}

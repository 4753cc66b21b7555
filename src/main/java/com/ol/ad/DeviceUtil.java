/*
 * Reads two device facts with fallbacks: the user-agent string that a freshly made WebView
 * reports, and a lowercase country code taken from the SIM or else from the default locale.
 */
package com.ol.ad;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

public final class DeviceUtil {

    /**
     * Builds a throwaway WebView only to read its user agent, then destroys it. Any exception or
     * error on the way returns the empty string instead.
     */
    public static String getUserAgent(Context context) {
        String userAgent = "";
        try {
            WebView webView = new WebView(context);
            WebSettings settings = webView.getSettings();
            userAgent = settings.getUserAgentString();
            webView.destroy();
        } catch (Exception | Error e) {
        }
        return userAgent;
    }

    /**
     * Prefers the SIM's country ISO. If that is null or empty, for example with no SIM, it uses
     * the default locale's country in lowercase, and "error" covers a null result.
     */
    public static String getCountryCode(Context context) {
        Locale locale = Locale.getDefault();
        String countryCode = null;

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getSimCountryIso();
        } catch (Throwable th) {
            th.printStackTrace();
        }

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = locale.getCountry().toLowerCase();
        }

        if (countryCode == null) {
            countryCode = "error";
        }

        return countryCode;
    }
}

package com.facebook.ads.internal.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Facebook Audience Network SDK's internal intent helper (not served): opens a
 * link in the browser, in a new task, with the ad's target URL as the referrer.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    public static void openUri(Context context, Uri uri, String targetUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (targetUrl != null) {
            intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse(targetUrl));
        }
        context.startActivity(intent);
    }
}

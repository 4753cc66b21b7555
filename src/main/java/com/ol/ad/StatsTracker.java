/*
 * Queues an UploadStatsTask on AsyncHttpRequest. "app_open" events are sent only when
 * ChargingVersionService enables them, and every other event is always queued.
 */
package com.ol.ad;

import android.content.Context;
import android.text.TextUtils;

import com.lib.ch.ChargingVersionService;
import com.ol.http.AsyncHttpRequest;

public final class StatsTracker {
    public static void trackEvent(final Context context, final String event, final String pkgName,
                                  final long installTime, final int isAd) {
        if (!TextUtils.equals("app_open", event) || ChargingVersionService.isAppOpenStaSendEnabled(context)) {
            AsyncHttpRequest.submit(new UploadStatsTask(event, context, pkgName, installTime, isAd));
        }
    }
}

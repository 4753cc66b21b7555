package com.obrivio.impl.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obrivio.impl.model.AdClick;
import com.obrivio.impl.util.AdOverlay;
import com.obrivio.impl.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves ad clicks: follows the landing URL's redirects to where they end and keeps the
 * result for each campaign and package.
 */
public class AdRequest {
    /**
     * Gets a resolved click on the main thread.
     */
    public interface Listener {
        void handleClickEvent(AdClick click);
    }

    /**
     * At most this many requests per resolution. If the tenth answer still redirects, the result
     * is null.
     */
    private static final int MAX_HOPS = 10;
    /**
     * Guarded by its own lock, since resolver threads write it while callers read it.
     */
    private static final Map<String, AdClick> resolved = new HashMap<String, AdClick>();

    /**
     * Resolves on a background thread, unless force is false and a valid resolution is kept.
     * Then, on the main thread, the click overlay is removed and the listener, if any, gets the
     * click. A click that cannot be resolved keeps no click URL and opens its landing URL.
     */
    public static void resolve(final Context context, final AdClick click, final Listener listener, boolean force) {
        // The lookup runs on the calling thread before the worker starts, so a resolution stored
        // later is not seen by this call.
        final AdClick cached = force ? null : getCached(context, click);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (cached != null) {
                    click.clickUrl = cached.clickUrl;
                    click.linkType = cached.linkType;
                    click.resolvedAt = cached.resolvedAt;
                } else {
                    // On a null result the click keeps its old click URL, link type and time.
                    String url = follow(click.downloadUrl);
                    if (url != null) {
                        click.clickUrl = url;
                        // Link type 1 marks a store link; every other result is 0.
                        click.linkType = AppUtils.isMarketUrl(url) ? 1 : 0;
                        click.resolvedAt = System.currentTimeMillis();
                        synchronized (resolved) {
                            // The caller's click object itself is stored, so later changes to it
                            // change the kept entry.
                            resolved.put(key(click), click);
                        }
                    }
                }
                // Runs whether or not resolution worked, so the overlay is always removed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AdOverlay.getInstance(context).removeAll();
                        // A null listener is allowed; only the overlay is removed then.
                        if (listener != null) {
                            listener.handleClickEvent(click);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The last resolution of the click's campaign and package, or null.
     */
    public static AdClick getCached(Context context, AdClick click) {
        synchronized (resolved) {
            return resolved.get(key(click));
        }
    }

    /**
     * True when the URL's package parameter names the package.
     */
    public static boolean matchesPackage(String url, String packageName) {
        // An empty or null package never matches, even when the URL has no id either.
        return !TextUtils.isEmpty(packageName) && packageName.equals(getPackageParam(url));
    }

    /**
     * The "id" query parameter of a store link, or null.
     */
    public static String getPackageParam(String url) {
        try {
            // A URL without an id parameter gives null.
            return Uri.parse(url).getQueryParameter("id");
        } catch (Exception e) {
            return null;
        }
    }

    private static String key(AdClick click) {
        // A null campaign or package appears as the text "null", so such clicks can share one key.
        return click.campId + "/" + click.packageName;
    }

    /**
     * Follows http(s) redirects; returns the first URL that is a store link, not http(s) or not
     * a redirect, or null when the chain breaks or is too long.
     */
    private static String follow(String url) {
        try {
            for (int i = 0; url != null && i < MAX_HOPS; i++) {
                // Non-web schemes cannot be fetched, so they end the chain as they are.
                if (AppUtils.isMarketUrl(url) || (!url.startsWith("http://") && !url.startsWith("https://"))) {
                    return url;
                }
                HttpClient.Response response = HttpClient.request("GET", url, null);
                // Only 3xx continues the chain. A 2xx, 4xx or 5xx answer makes the current URL the
                // result.
                if (response.status < 300 || response.status >= 400) {
                    return url;
                }
                // For a redirect the response body holds the Location header. When that header is
                // missing, url becomes null and the loop ends with null.
                url = response.body;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

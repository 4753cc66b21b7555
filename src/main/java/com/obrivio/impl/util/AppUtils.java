/*
 * Static helpers for an ad SDK: building and opening ad links, turning ad groups into ad items,
 * package and device queries, digests, gzip and event reporting. A click goes from openAdTarget to
 * openUrl. openUrl sends market links to the main package when that package is installed, and
 * otherwise passes them to openViewIntent. filterAds builds AdItem lists and hands them to
 * WeightedPicker for weighted selection. Mutable static state is shared by all callers: the cached
 * userAgent and apkHash, and the lastCallTimes map used by isRecentlyRequested. Most methods catch
 * their own exceptions and return a default such as false, 0, -1, "" or null.
 */
package com.obrivio.impl.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.obrivio.AdUtil;
import com.obrivio.ObriVioActivity;
import com.obrivio.ObriVioBroadcastReceiver;
import com.obrivio.LogUtil;
import com.obrivio.impl.Constants;
import com.obrivio.impl.apps.ScannedApp;
import com.obrivio.impl.model.AdClick;
import com.obrivio.impl.model.AdItem;
import com.obrivio.impl.model.AdResponse.AdConfig;
import com.obrivio.impl.model.AdResponse.AdDetail;
import com.obrivio.impl.model.AdResponse.AdGroup;
import com.obrivio.impl.core.AppScanner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class AppUtils {

    private final static String TAG = AppUtils.class.getName();

    static {
        int apiLevel = Build.VERSION.SDK_INT;
    }

    /**
     * Package that isMainAppInstalled, getMainAppStatus and openUrl look for; openUrl also sets it
     * as the explicit target of its intent.
     */
    public static final String mainPackage = Constants.MAIN_PACKAGE;

    /**
     * Prefix of links already in market form; openUrl prepends it to bare ids, and openViewIntent
     * rewrites it before prefixing webHost.
     */
    private static String marketScheme = Constants.MARKET_SCHEME;

    private static String marketHost = Constants.MARKET_HOST;

    private static String webHost = Constants.WEB_HOST;

    private static final String trackUrl = Constants.TRACK_URL;

    /**
     * Cached only when getUserAgent computes it on the main thread; null or empty means not cached
     * yet.
     */
    private static String userAgent = null;

    /**
     * Set lazily by getApkHash under a lock. Empty counts as not cached, so a failed hash that
     * stored "" is computed again on the next call.
     */
    private static String apkHash = null;

    /**
     * Maps an id to the time of its last isRecentlyRequested call, in milliseconds; each distinct
     * id adds an entry and nothing removes entries.
     */
    private static final Map lastCallTimes = new HashMap();

    /**
     * Appends referrer, source and username as query parameters, each only when it is non-empty
     * and its marker text occurs nowhere in the raw link. This is a plain substring test, not a
     * parameter lookup. Returns null for an empty link or when parsing throws; in that case the
     * link is reported through reportEvent with the error message as the where value.
     */
    public static Uri.Builder appendParams(Context context, String link, String referrer, String source, String username) {
        Uri.Builder uriBuilder = null;

        if (!TextUtils.isEmpty(link)) {
            try {
                Uri linkUri = Uri.parse(link);
                Uri.Builder linkBuilder = linkUri.buildUpon();

                if (!TextUtils.isEmpty(referrer) && link.indexOf(Constants.REFERRER_MARK) < 0) {
                    linkBuilder.appendQueryParameter(Constants.REFERRER_PARAM, referrer);
                }
                if (!TextUtils.isEmpty(source) && link.indexOf(Constants.SOURCE_MARK) < 0) {
                    linkBuilder.appendQueryParameter(Constants.SOURCE_PARAM, source);
                }
                if (!TextUtils.isEmpty(username) && link.indexOf(Constants.USERNAME_MARK) < 0) {
                    linkBuilder.appendQueryParameter(Constants.USERNAME_PARAM, username);
                }
                uriBuilder = linkBuilder;
            } catch (Throwable e) {
                // reportEvent ignores the report when the message is null or empty.
                reportEvent(context, link, e.getMessage());
            }
        }

        return uriBuilder;
    }

    public static String formatDate(long timestamp) {
        String date = "";
        try {
            Date d = new Date(timestamp);
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
            // any failure leaves the result "".
            SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMAT, Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone(Constants.TIME_ZONE));
            date = sdf.format(d);
        } catch (Exception e) {
        }

        return date;
    }

    /**
     * Returns the lowercase hex digest of str, encoded in the given charset or in the platform
     * default when the encoding is empty. Any exception, such as an unknown algorithm or charset,
     * yields "".
     */
    private static String hashString(String str, String encoding) {
        String hexhash = "";
        try {
            MessageDigest digest = MessageDigest.getInstance(Constants.HASH_ALGORITHM);
            if (!TextUtils.isEmpty(encoding)) {
                digest.update(str.getBytes(encoding));
            } else {
                digest.update(str.getBytes());
            }
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                // toHexString sign-extends negative bytes, so -1 gives "ffffffff" and only the
                // last two characters, "ff", are kept; 10 gives "a" and is padded to "0a". Each
                // byte therefore becomes exactly two characters.
                String h = Integer.toHexString(messageDigest[i]);
                if (h.length() > 2) {
                    h = h.substring(h.length() - 2);
                } else if (h.length() != 2) {
                    int prependLen = 2 - h.length();
                    StringBuilder hBuilder = new StringBuilder(h);
                    char[] prefix = new char[prependLen];
                    Arrays.fill(prefix, '0');
                    hBuilder.insert(0, prefix);
                    h = hBuilder.toString();
                }
                hexString.append(h);
                if (i < messageDigest.length - 1) {
                    hexString.append("");
                }
            }
            hexhash = hexString.toString();

        } catch (Exception e) {
        }
        return hexhash;
    }

    public static String getErrorMessage(Throwable e) {
        String msg = "";
        try {
            // A null message makes replaceAll throw; the catch turns that into "".
            msg = e.getMessage();
            msg = msg.replaceAll(Constants.ERROR_MESSAGE_PATTERN, Constants.ERROR_MESSAGE_REPLACEMENT);
        } catch (Throwable te) {
            te.printStackTrace();
            msg = "";
        }
        return msg;
    }

    /**
     * Gzip-compresses data and returns the compressed bytes decoded as text in the configured
     * charset. The stream is closed in finally before bos is read, so the gzip trailer is part of
     * the output.
     */
    public static String gzipToString(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzipOut = null;
        try {
            gzipOut = new GZIPOutputStream(bos);
            gzipOut.write(data);
            gzipOut.flush();
        } finally {
            if (null != gzipOut) {
                try {
                    gzipOut.close();
                } catch (Exception e) {
                }
            }
        }
        return bos.toString(Constants.GZIP_CHARSET);
    }

    /**
     * Casts each int to a char, so only the low 16 bits count; for example {72, 105} gives "Hi". A
     * null array throws.
     */
    public static String intsToString(int[] input) {
        StringBuilder sb = new StringBuilder();
        for (int code : input) {
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Builds ad items from the groups, skipping ads whose app is already installed.
     * When filtering, excluded ads and groups whose filters do not match the
     * creatives are skipped too, and up to limit items are picked by weight.
     * 
     * @return a List of AdItems, or null if there are no groups
     */
    public static List filterAds(boolean filterByChannel, Context context, List adGroup, int limit, String creatives,
            String placement, AdConfig conf, String requestId) {

        List ads = null;
        // A null or empty group list returns null rather than an empty list.
        if (adGroup != null && adGroup.size() > 0) {

            List list = new LinkedList();
            for (int i = 0; i < adGroup.size(); i++) {
                AdGroup group = (AdGroup) adGroup.get(i);
                AdDetail detail = group.detail;
                if (detail == null) {
                    continue;
                }

                if (filterByChannel) {
                    AdSettings settings = AdSettings.getInstance(context);
                    String adId = detail.id;
                    boolean skip = false;
                    // The exclusion check runs only when filterByChannel is true. It looks in both
                    // the static excludedIds map and the settings' stored excludedIdList.
                    if (AdSettings.excludedIds.containsKey(adId) || SdkPrefs.toList(settings.excludedIdList).contains(adId)) {
                        skip = true;
                    }
                    if (skip) {
                        continue;
                    }
                }

                // Ads whose package is already installed are dropped whether or not
                // filterByChannel is set.
                if (!isPackageInstalled(context, detail.packageName)) {

                    // Filters apply only when channel filtering is on and creatives are given.
                    // With no creatives, every uninstalled ad passes.
                    if (filterByChannel
                            && !TextUtils.isEmpty(creatives)) {

                        boolean ok = false;
                        if (group.filters != null && group.filters.size() > 0) {
                            for (Iterator iterator = group.filters.entrySet().iterator(); iterator.hasNext();) {
                                Map.Entry entry = (Map.Entry) iterator.next();
                                // A group passes if any filter key appears anywhere in the
                                // creatives text and that key has a non-empty value list. A group with
                                // no filters never passes.
                                if (creatives.contains((CharSequence) entry.getKey())) {

                                    if (entry.getValue() != null && ((List) entry.getValue()).size() > 0) {
                                        ok = true;
                                        break;
                                    }
                                }
                            }
                        }

                        if (!ok) {
                            continue;
                        }
                    }

                    // conf is dereferenced for every ad kept, so a null conf throws as soon as one
                    // ad passes the filters.
                    AdItem ad = new AdItem(detail.id, detail.packageName, detail.title, detail.description,
                            detail.iconUrl, detail.imageUrl, detail.rating, detail.downloads, detail.clickUrl,
                            detail.impressionUrl, detail.campaignId, conf.placementId, group.adType, detail.category,
                            group.weight, detail.price, detail.size, group.filters, group.startTime, group.endTime,
                            placement, requestId, conf.requestId, group.tag, detail.videoUrl, detail.extras);
                    ad.setCreatives(detail.creatives);

                    list.add(ad);
                }
            }

            List selectedAds = list;
            // The limit applies only when filtering. WeightedPicker removes its picks from the
            // local LinkedList, so the caller's adGroup is left as it was. When the list has no
            // more than limit items, the picker returns the list itself.
            if (filterByChannel) {
                selectedAds = new WeightedPicker(list).selectItems(limit);
            }

            // The copy gives the caller an indexed list that is separate from the picker's working
            // list.
            ads = new ArrayList(selectedAds);
        }

        return ads;
    }

    /**
     * Opens the target of an ad click, falling back to a link built from the
     * package name.
     * 
     * @param context
     * @param click, the element containing the URL
     */
    public static void openAdTarget(Context context, AdClick click) {

        // A null click throws here.
        String url = click.clickUrl;

        // With no clickUrl, downloadUrl is used instead. When the fallback package is installed
        // and linkType is 1, the install link built from packageName is opened with canOpenInWeb
        // false, and the method returns.
        if (TextUtils.isEmpty(url)) {

            url = click.downloadUrl;
            if (isPackageInstalled(context, Constants.FALLBACK_PACKAGE) && click.linkType == 1) {
                openUrl(context, Constants.INSTALL_LINK_PREFIX + click.packageName, false);
                return;
            }

        } else {

            // With a clickUrl and linkType 1, the url is replaced by the view link for packageName
            // when AdRequest finds that the url does not match the package or has no package
            // parameter.
            boolean hit = com.obrivio.impl.request.AdRequest.matchesPackage(url, click.packageName);
            if ((!hit || TextUtils.isEmpty(com.obrivio.impl.request.AdRequest.getPackageParam(url)))
                    && click.linkType == 1) {
                url = Constants.VIEW_LINK_PREFIX + click.packageName;
            }
        }

        // The toast shows the final url; the link then opens with the web fallback allowed.
        LogUtil.showToast(context, Constants.OPEN_LINK_TOAST + url);
        openUrl(context, url, true);
    }

    /**
     * Sends a tracking hit built from trackUrl with the SDK version, package, Android id, country,
     * a fixed type, the event and where. It does nothing when the context is null or event or
     * where is empty. Errors are printed and swallowed.
     */
    public static void reportEvent(final Context context, String event, String where) {
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(where)) {
            return;
        }
        try {
            Uri trackUri = Uri.parse(trackUrl);
            Uri.Builder builder = trackUri.buildUpon();
            builder.appendQueryParameter(Constants.TRACK_PARAM_SDK, SdkInfo.version);
            builder.appendQueryParameter(Constants.TRACK_PARAM_PACKAGE, AdUtil.getPackageName(context));
            builder.appendQueryParameter(Constants.TRACK_PARAM_ANDROID_ID, AdUtil.getAndroidId(context));
            builder.appendQueryParameter(Constants.TRACK_PARAM_COUNTRY, AdUtil.getCountry(context));
            builder.appendQueryParameter(Constants.TRACK_PARAM_TYPE, Constants.TRACK_TYPE_VALUE);
            builder.appendQueryParameter(Constants.TRACK_PARAM_EVENT, event);
            builder.appendQueryParameter(Constants.TRACK_PARAM_WHERE, where);

            String link = builder.toString();
            com.obrivio.impl.request.HttpClient http = new com.obrivio.impl.request.HttpClient();
            http.send(link);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * @param context
     * @return true if the main app is installed
     */
    public static boolean isMainAppInstalled(Context context) {
        return isPackageInstalled(context, mainPackage);
    }

    /**
     * @param context
     * @return true if the given activity has been declared in the Android manifest
     */
    public static boolean isActivityDeclared(Context context, Class activity) {
        // Compares each declared activity's class name with the given class. If the package
        // declares no activities, activities is null and the loop throws; the catch turns that
        // into false.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activityList = pi.activities;
            for (ActivityInfo i : activityList) {
                if (i.name.equals(activity.getName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * @param context
     * @param packageName
     * @return true if the package is installed
     */
    public static boolean isPackageInstalled(Context context,
            String packageName) {

        // A package counts as installed when getPackageInfo succeeds. A null context or empty name
        // returns false without a query, and a not-found error is caught as false.
        boolean ok = false;
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                context.getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_SHARED_LIBRARY_FILES);
                ok = true;
            } catch (Exception e) {
            }

        }

        return ok;
    }

    /**
     * Opens a link through the main app, or falls back to a plain view intent.
     * 
     * @param context
     * @param link
     * @param canOpenInWeb, whether to use the fallback when the main app is missing
     * @return true if the link was opened
     */
    public static boolean openUrl(Context context, String link, boolean canOpenInWeb) {
        boolean ok = false;

        if (context == null || TextUtils.isEmpty(link)) {
            return ok;
        }

        // When the main package is present, the link is turned into market-scheme form and sent to
        // that package.
        if (isPackageInstalled(context, mainPackage)) {
            try {
                if (!link.startsWith(marketScheme)) {

                    if (link.startsWith(marketHost)) {
                        // For market-host and web-host links, the text that follows the id marker
                        // is kept, and marketScheme is then prepended.
                        int start = link.indexOf(Constants.MARKET_HOST_ID_MARK) + Constants.MARKET_HOST_ID_TOKEN.length();
                        link = link.substring(start);
                    } else if (link.startsWith(webHost)) {
                        int start = link.indexOf(Constants.WEB_HOST_ID_MARK) + Constants.WEB_HOST_ID_TOKEN.length();
                        link = link.substring(start);
                    } else {
                        // Links starting with either direct-view prefix skip the main package. Any
                        // other link is treated as a bare id and gets the scheme prefix.
                        if (link.startsWith(Constants.DIRECT_VIEW_PREFIX) || link.startsWith(Constants.DIRECT_VIEW_PREFIX_ALT)) {
                            return openViewIntent(context, link);
                        }
                    }

                    link = marketScheme + link;
                }
                // If startActivity throws, the catch passes this already rewritten link to
                // openViewIntent, which maps a market-scheme link back onto webHost.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                intent.setPackage(mainPackage);
                // From an Activity, NO_HISTORY keeps the target off the back stack. Other contexts
                // need NEW_TASK to start an activity at all, and CLEAR_TASK empties that task
                // first.
                if (context instanceof Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                }

                context.startActivity(intent);
                ok = true;
            } catch (Exception e) {
                // fall back to a plain view intent
                ok = openViewIntent(context, link);
            }

        } else {
            // Without the main package, the link opens only when canOpenInWeb is true.
            if (canOpenInWeb) {
                ok = openViewIntent(context, link);
            }
        }

        return ok;
    }

    public static boolean isMarketUrl(String link) {
        // Null or empty gives false; otherwise any of the three prefixes gives true.
        return !TextUtils.isEmpty(link) && (link.startsWith(marketScheme)
                || link.startsWith(marketHost) || link.startsWith(webHost));
    }

    public static String normalizeUrl(String input) {
        // Applies the first match of each of two patterns, in that order; empty input gives null.
        return TextUtils.isEmpty(input) ? null : input.replaceFirst(Constants.URL_PATTERN, Constants.URL_REPLACEMENT).replaceFirst(Constants.URL_PATTERN_ALT, Constants.URL_REPLACEMENT);
    }

    /**
     * Turns each byte into two lowercase hex digits by masking nibbles; for -86 (0xAA), (-86 >> 4)
     * & 0xf gives a and -86 & 0xf gives a, so the result is "aa". Null or empty input gives null.
     */
    private static String bytesToHex(byte b[]) {
        String hex = null;
        if (b != null && b.length > 0) {
            StringBuilder buffer = new StringBuilder("");
            for (int i = 0; i < b.length; i++) {
                buffer.append(Integer.toHexString(b[i] >> 4 & 0xf));
                buffer.append(Integer.toHexString(b[i] & 0xf));
            }
            hex = buffer.toString();
        }
        return hex;
    }

    /**
     * @param context
     * @param packageName
     * @return true if the scanned app info for the package is marked active
     */
    public static boolean isAdInstalled(Context context, String packageName) {
        // Rescans installed apps on each call. Returns true only when the scan has an entry keyed
        // by packageName whose own package name matches and whose active flag is set.
        Map apps = AppScanner.scanInstalledApps(context);
        String.format(Constants.SCAN_COUNT_FORMAT, apps.size());
        ScannedApp app = (ScannedApp) apps.get(packageName);
        return app != null && app.getPackageName().equals(packageName) && app.active;
    }

    /**
     * @param context
     * @return an array of [width, height]
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Size in pixels from the resources' current display metrics.
        outMetrics = context.getResources().getDisplayMetrics();

        return new int[] {
                outMetrics.widthPixels, outMetrics.heightPixels
        };
    }

    public static int getOrientation(Context ctx) {
        Configuration c = ctx.getResources().getConfiguration();
        int i = 0;

        // Square maps to 0, portrait to 1 and landscape to 2; undefined and any other value also
        // give 0.
        switch (c.orientation) {
            case Configuration.ORIENTATION_SQUARE:
                i = 0;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                i = 1;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                i = 2;
                break;
        }

        return i;
    }

    /**
     * @param source
     * @return hex digest of source
     */
    public static final String md5(String source) {
        // Lowercase hex of the configured hash algorithm over source encoded in the configured
        // charset, or "" on failure.
        return hashString(source, Constants.HASH_CHARSET);
    }

    public static boolean isSystemApp(Context context, String packageName) {
        boolean ok = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);

            // True only for packages that have FLAG_SYSTEM but not FLAG_UPDATED_SYSTEM_APP, that
            // is, system apps that have not been updated. A missing package gives false.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                    ok = true;
                }
            }
        } catch (Exception e) {
        }
        return ok;
    }

    /**
     * @param context
     * @return 1 - if not installed or not found by the scanner, 2 - found but
     *         not active, 3 - installed and active package
     */
    public static int getMainAppStatus(Context context) {
        boolean installed = isPackageInstalled(context, AppUtils.mainPackage);
        if (!installed) {
            return 1; // not installed
        }

        // A second check: the scanner must report the main package as active before the result can
        // be 3.
        boolean installedAsGhost = AppUtils.isAdInstalled(context, AppUtils.mainPackage);
        if (!installedAsGhost) {
            String packageName = AppUtils.mainPackage;
            // Otherwise a directory listing is searched for the package, giving 2 when found. So 1
            // means either that PackageManager does not see it or that neither scanner source
            // does.
            for (Iterator iterator = AppScanner.listAppDirs().iterator(); iterator.hasNext();) {
                ScannedApp info = (ScannedApp) iterator.next();
                if (packageName.equals(info.getPackageName())) {
                    return 2; // found but not active
                }
            }
            return 1;
        }

        return 3;
    }

    /**
     * @param packageName
     * @return hex digest of the package's APK
     */
    public static String computeApkMd5(Context context, String packageName) {
        // Streams the package's APK from sourceDir through the configured digest in 4 KB chunks
        // and returns uppercase hex. A null context, empty name, unknown package or I/O error
        // gives "". An interrupt stops the loop early, and the digest then covers only the bytes
        // read so far. The stream is always closed in finally.
        InputStream is = null;
        try {
            if (context == null || TextUtils.isEmpty(packageName)) {
                return "";
            }

            MessageDigest digest = MessageDigest.getInstance(Constants.PACKAGE_DIGEST_ALGORITHM);
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            File f = new File(appInfo.sourceDir);
            is = new FileInputStream(f);
            byte[] buffer = new byte[4096];
            int read = 0;
            long length = f.length(), readSize = 0;

            while (readSize < length) {
                if (Thread.interrupted()) {
                    break;
                }
                read = is.read(buffer);
                readSize += read;
                digest.update(buffer, 0, read);
            }

            byte[] md5sum = digest.digest();

            String md5 = bytesToHex(md5sum);
            return md5 != null ? md5.toUpperCase() : "";

        } catch (Exception e) {
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return "";
    }

    public static boolean fileExists(String path) {
        boolean ok = false;
        try {
            // A null path makes the File constructor throw, which is caught as false.
            File f = new File(path);
            ok = f.exists();
        } catch (Exception e) {
        }

        return ok;
    }

    public static int getVersionCode(Context context, String pakageName) {
        // -1 means a null context, an empty name or a missing package; getAppVersionCode uses 0
        // for failure instead.
        int versionCode = -1;
        try {
            if (context != null && !TextUtils.isEmpty(pakageName)) {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(pakageName, PackageManager.GET_META_DATA);
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * @param context
     * @return hex digest of the current APK
     */
    public static String getApkHash(Context context) {

        // Lazy init with double checking: an unlocked fast path, then a second check while holding
        // the AdUtil.class lock so that only one thread reads the APK.
        if (!TextUtils.isEmpty(apkHash)) {
            return apkHash;
        }

        synchronized (AdUtil.class) {
            if (!TextUtils.isEmpty(apkHash)) {
                return apkHash;
            }

            // A null context returns "" without storing it, so a later call that has a context can
            // still compute the hash.
            if (context == null) {
                return "";
            }

            InputStream is = null;
            try {
                MessageDigest digest = MessageDigest.getInstance(Constants.APK_DIGEST_ALGORITHM);
                File f = new File(context.getApplicationInfo().sourceDir);
                is = new FileInputStream(f);
                byte[] buffer = new byte[4096];
                int read = 0;
                long length = f.length(), readSize = 0;

                while (readSize < length) {
                    // An interrupt ends reading early; the digest of the bytes read so far is then
                    // stored as apkHash.
                    if (Thread.interrupted()) {
                        break;
                    }
                    read = is.read(buffer);
                    readSize += read;
                    digest.update(buffer, 0, read);
                }

                byte[] md5sum = digest.digest();

                String md5 = bytesToHex(md5sum);
                if (md5 != null) {
                    apkHash = md5.toUpperCase();
                } else {
                    apkHash = "";
                }
            } catch (Exception e) {
                // Storing "" counts as not cached, so the next call tries again.
                apkHash = "";
                return apkHash;
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
            }

        }

        return apkHash;
    }

    /**
     * Each call records the current time for ranId. It returns true when the previous call for the
     * same id was less than 86,400,000 ms (24 hours) earlier. The first call returns false and a
     * call one hour later returns true. Because each call refreshes the time, the window runs from
     * the most recent call. A null id works as an ordinary map key.
     */
    public static boolean isRecentlyRequested(String ranId) {
        Long t = (Long) lastCallTimes.get(ranId);
        lastCallTimes.put(ranId, System.currentTimeMillis());

        boolean ok = false;
        if (t != null) {
            ok = (System.currentTimeMillis() - t.longValue()) < 86400000L;
        }

        return ok;
    }

    /**
     * @param url
     * @return url with its intent prefix replaced
     */
    public static String fixMarketPrefix(String url) {
        // Drops the first five characters and prepends MARKET_PREFIX; a null url throws.
        if (url.startsWith(Constants.INTENT_PREFIX)) {
            return Constants.MARKET_PREFIX + url.substring(5);
        }
        return url;
    }

    public static void launchApp(Context context, String packageName) {
        if (null == context || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            // Packages with no launcher entry give a null intent and are ignored; start errors are
            // swallowed.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Throwable t) {
        }
    }

    public static boolean hasRequiredComponents(final Context context) {
        // A null context throws here, outside the try.
        PackageManager pm = context.getPackageManager();
        boolean ok = false;
        try {
            // True only when ObriVioActivity resolves, the receiver is declared and INTERNET is
            // not denied; any exception in between gives false.
            boolean complete = true;

            ResolveInfo ri = pm.resolveActivity(new Intent(context, ObriVioActivity.class), PackageManager.MATCH_DEFAULT_ONLY);
            if (null == ri) {
                complete = false;
            }

            if (!isReceiverRegistered(context)) {
                complete = false;
            }

            int perm = pm.checkPermission(Manifest.permission.INTERNET, context.getPackageName());
            if (PackageManager.PERMISSION_DENIED != perm) {
                ok = complete;
            }
        } catch (Throwable t) {
        }
        return ok;
    }

    /**
     * Counts the install day as day 1. An app installed 30 hours ago gives 108,000,000 /
     * 86,400,000 = 1, plus 1 = 2. A missing package or unknown install time (0) gives 0.
     */
    public static long getDaysInstalled(Context context, String packageName) {
        long dayCount = 0;
        if (TextUtils.isEmpty(packageName) || context == null) {
            return 0;
        }
        long installTime = getInstallTimeOf(context, packageName);

        if (installTime >= 1) {
            long t = System.currentTimeMillis() - installTime;
            dayCount = t / 86400000L + 1;
        }

        return dayCount;
    }

    public static boolean isReceiverRegistered(Context context) {
        boolean ok = false;
        try {
            PackageManager pm = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, ObriVioBroadcastReceiver.class);

            // getReceiverInfo throws when the receiver is not declared; the catch turns that into
            // false.
            ok = pm.getReceiverInfo(componentName, PackageManager.MATCH_DEFAULT_ONLY) != null;

        } catch (Throwable t) {
        }
        return ok;
    }

    public static boolean isIntentScheme(String url) {
        // A null url throws.
        return url.startsWith(Constants.INTENT_PREFIX);
    }

    /**
     * Treats the string's bytes in the configured charset as gzip data and returns the inflated
     * bytes decoded with the platform default charset. On an error, whatever was inflated before
     * the failure is returned, possibly "". Null or empty input is returned as it is.
     */
    public static String decompress(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes(Constants.DECOMPRESS_CHARSET));
            GZIPInputStream gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (Exception e) {
            }
        }

        return out.toString();
    }

    public final static boolean hasInternetPermission(Context ctx) {
        // Checks only whether the configured permission is granted to this package.
        int granted = ctx.getPackageManager().checkPermission(Constants.REQUIRED_PERMISSION, ctx.getPackageName());
        return granted == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean openViewIntent(Context context, String link) {
        boolean ok = false;

        if (context == null || TextUtils.isEmpty(link)) {
            return ok;
        }

        // Links on marketHost or webHost pass unchanged. Other links are prefixed with webHost
        // when they use marketScheme, with the scheme replaced first, or when they start with
        // neither web prefix. Links with a web prefix also pass unchanged.
        if (!link.startsWith(marketHost) && !link.startsWith(webHost)) {
            if (link.startsWith(marketScheme)
                    || (!link.startsWith(Constants.WEB_LINK_PREFIX) && !link.startsWith(Constants.WEB_LINK_PREFIX_ALT))) {
                if (link.startsWith(marketScheme)) {
                    link = link.replace(marketScheme, Constants.MARKET_SCHEME_REPLACEMENT);
                }
                link = webHost + link;
            }
        }

        try {
            Uri uri = Uri.parse(link);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            PackageManager pm = context.getPackageManager();
            // When an activity resolves, the intent is pinned to the first match's class, so no
            // chooser appears. When none resolves, startActivity throws, and the catch returns
            // false.
            List<ResolveInfo> applist = pm.queryIntentActivities(intent, 0);
            if (applist != null && applist.size() > 0) {
                ActivityInfo activity = null;
                if (applist.get(0) != null) {
                    activity = applist.get(0).activityInfo;
                }
                String packageName = activity != null ? activity.packageName : null;
                String name = activity != null ? activity.name : null;
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(name)) {
                    intent.setClassName(packageName, name);
                }
            }

            // Same flag choice as openUrl, but without CLEAR_WHEN_TASK_RESET.
            if (context instanceof Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            context.startActivity(intent);
            ok = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ok;
    }

    /**
     * First install time of this package, or 0 on failure; a null context throws before the try.
     */
    public static long getInstallTime(Context context) {
        PackageManager pm = context.getPackageManager();
        long installTime = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            installTime = packageInfo.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installTime;
    }

    /**
     * Gives 0 when the package is not installed or the lookup throws.
     */
    private static long getInstallTimeOf(Context context, String packageName) {
        long ts = 0;
        try {
            if (isPackageInstalled(context, packageName)) {
                Context appContext = context.getApplicationContext();
                PackageManager manager = appContext.getPackageManager();
                PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
                ts = packageInfo.firstInstallTime;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return ts;
    }

    public static int getAppVersionCode(Context context) {
        // 0 means the lookup failed.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getUserAgent(Context context) {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }

        try {
            // The WebView is built only on the main thread. Off that thread the method delegates
            // to AdUtil without caching the value.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                return AdUtil.getUserAgent(context);
            }

            // A throwaway WebView supplies the default user agent, which is cached; the view is
            // then destroyed. If creating it throws, the method falls back to AdUtil.
            WebView wv = new WebView(context);
            wv.layout(0, 0, 0, 0);
            userAgent = wv.getSettings().getUserAgentString();
            wv.destroy();
            return userAgent;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return AdUtil.getUserAgent(context);
    }

    public static long getAppAgeDays(Context context) {
        // Age of this package in days, as counted by getDaysInstalled.
        if (context == null) {
            return 0;
        }
        return getDaysInstalled(context, context.getPackageName());
    }

}

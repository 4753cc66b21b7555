package com.ol.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.galtanix.ads.AdStatManager;
import com.ol.launcher.dialog.MaterialDialog;
import com.welrovan.ol.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Helpers about this app's package and its user.
 */
public final class AppUtil {

    private AppUtil() {
    }

    /** This app's versionCode, 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            // Any failure, such as the package not being found, gives 0.
            return 0;
        }
    }

    /**
     * True for a user who first ran an older version of the app: the version stored at the first
     * install (key_primary_version) is below the running one.
     */
    public static boolean isOldUser(Context context) {
        int current = getVersionCode(context);
        // With no stored key, primary equals current, so the user counts as new. With 40 stored
        // and 45 running, the user is old. If the version read fails, current is 0 and the result
        // is false.
        int primary = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("key_primary_version", current);
        return primary < current;
    }

    /**
     * The intent of a toolbox shortcut: the action names the feature, the package is the
     * launcher's own, which Launcher routes to the feature.
     */
    public static Intent getIntentURI(String pkg, String action) {
        Intent intent = new Intent(action);
        // setPackage limits resolution to that package, so only the launcher receives the action.
        intent.setPackage(pkg);
        return intent;
    }

    /** An ad package: one the user reached through one of the launcher's ads (a tap is stored). */
    public static boolean checkAdPkg(Context context, String pkg) {
        // Any value but -1 counts as a stored tap.
        return AdStatManager.getInstance(context).getStatsTime(pkg) != -1;
    }

    /** True when the device speaks Chinese. */
    public static boolean isChineseLang() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /** Sets the drawable of the given resources (another package's too) as wallpaper. */
    public static void setWallpaperByResId(Context context, Resources res, int resId) {
        try {
            // Any failure, including a missing resource, is only logged.
            WallpaperManager.getInstance(context).setStream(res.openRawResource(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells that the feature is a premium one, unlocked by installing one of the promoted apps
     * (AdPkgChecker). True: the dialog shows and the feature stays closed.
     */
    public static boolean showPremiumDialog(Context context, String featureKey) {
        // The dialog needs an Activity context. The result is true either way, so callers always
        // keep the feature closed.
        if (context instanceof Activity) {
            new MaterialDialog(context).setTitle(R.string.premium_feature_title)
                    .setMessage(R.string.premium_feature_msg)
                    .setPositiveButton(R.string.got_it, null)
                    .show();
        }
        return true;
    }

    /**
     * Opens the system's preview of the given live wallpaper service of this app, where the user
     * sets it; without that screen, the list of live wallpapers.
     */
    public static void startLiveWallpaper(Context context, Class<?> service) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // Names this app's package and the given service class.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, service));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Used when the preview cannot be started.
            context.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        }
    }

    /** The components of a list of flattened component names, each followed by ";". */
    public static ArrayList<ComponentName> getComponentNameList(String joined) {
        ArrayList<ComponentName> list = new ArrayList<ComponentName>();
        if (joined != null) {
            // A trailing ";" adds no empty name, and unparseable names are skipped.
            // "com.a/.Main;com.b/com.b.X;" gives two components, and null or "" gives an empty
            // list.
            for (String name : joined.split(";")) {
                ComponentName cn = ComponentName.unflattenFromString(name);
                if (cn != null) {
                    list.add(cn);
                }
            }
        }
        return list;
    }
}

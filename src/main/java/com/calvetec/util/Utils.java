package com.calvetec.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.calvetec.data.Prefs;
import com.calvetec.model.AppItem;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The battery saver's helpers: running apps and stopping them, the stored times of the last clean
 * or cooling, the battery temperature and the screens' fades.
 */
public final class Utils {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String TEMPERATURE_FILE = "/sys/class/power_supply/battery/temp";

    private Utils() {
    }

    /** The installed, non-system packages that have a running process, this app left out. */
    public static List<String> getRunningPackages(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        List<String> packages = new ArrayList<String>();
        // The system may return null here, which gives an empty list.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return packages;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                // One package can run in several processes, so duplicates and this app's own
                // package are skipped.
                if (pkg.equals(context.getPackageName()) || packages.contains(pkg)) {
                    continue;
                }
                try {
                    ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                    // Packages with the FLAG_SYSTEM bit are never listed.
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        packages.add(pkg);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed for this user
                }
            }
        }
        return packages;
    }

    /** Stops the background processes of the given apps (AppItem). */
    public static void killApps(Context context, List apps) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Iterates over a copy of the list, and every element must be an AppItem or the cast
        // throws.
        for (Object app : new ArrayList(apps)) {
            am.killBackgroundProcesses(((AppItem) app).packageName);
        }
    }

    /** Stores the current time under the key. */
    public static void saveCurrentTime(Context context, String key) {
        // The time is stored to the second, as text in the default time zone.
        Prefs.putString(context, key, new SimpleDateFormat(TIME_FORMAT).format(new Date()));
    }

    /** True when no time is stored under the key or at least the given hours have passed since. */
    public static boolean hoursPassed(Context context, String key, int hours) {
        String saved = Prefs.getString(context, key, null);
        if (saved == null) {
            return true;
        }
        try {
            long then = new SimpleDateFormat(TIME_FORMAT).parse(saved).getTime();
            // The long multiply avoids int overflow: 2 hours gives 7,200,000 ms. A missing or
            // unparseable time counts as passed.
            return System.currentTimeMillis() - then >= hours * 3600000L;
        } catch (ParseException e) {
            return true;
        }
    }

    /** The battery temperature in °C from the kernel's power supply, 0 when it can't be read. */
    public static int getBatteryTemperature() {
        try (BufferedReader reader = new BufferedReader(new FileReader(TEMPERATURE_FILE))) {
            // The file holds tenths of a degree, and the division truncates: 325 gives 32. Any
            // failure, including an empty file, gives 0.
            return Integer.parseInt(reader.readLine().trim()) / 10;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Remembers the cooled apps' packages. */
    public static void saveApps(Context context, List apps) {
        // Packages are joined by commas with no escaping, which works because package names cannot
        // contain commas.
        StringBuilder packages = new StringBuilder();
        for (Object app : apps) {
            if (packages.length() > 0) {
                packages.append(',');
            }
            packages.append(((AppItem) app).packageName);
        }
        Prefs.putString(context, "cool_apps", packages.toString());
    }

    /** The cooled apps remembered last, those still installed. */
    public static List loadApps(Context context) {
        List apps = new ArrayList();
        PackageManager pm = context.getPackageManager();
        // Entries keep their saved order.
        for (String pkg : Prefs.getString(context, "cool_apps", "").split(",")) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                AppItem app = new AppItem();
                app.packageName = pkg;
                app.label = info.loadLabel(pm).toString();
                app.icon = info.loadIcon(pm);
                apps.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                // gone since, or the empty list
            }
        }
        return apps;
    }

    /** Fades the view in and the one under it out, then hides that one. */
    public static void animateView(View in, final View out, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        // Both views fade at the same time, over 300 ms.
        set.playTogether(ObjectAnimator.ofFloat(in, View.ALPHA, 0f, 1f), ObjectAnimator.ofFloat(out, View.ALPHA, 1f, 0f));
        set.setDuration(300);
        // After the fade, out is set to GONE, so it takes no space and receives no touches.
        set.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                out.setVisibility(View.GONE);
            }
        });
        // The caller's listener is added after the one that hides out, and both run when the fade
        // ends.
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    /** Fades the spinner in over the content, then runs its rotation. */
    public static void animateSpinner(View spinner, View content, final ObjectAnimator rotation) {
        // The rotation starts only once the fade has finished.
        animateView(spinner, content, new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rotation.start();
            }
        });
    }
}

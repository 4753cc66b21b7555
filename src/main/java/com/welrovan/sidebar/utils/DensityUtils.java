package com.welrovan.sidebar.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.ol.launcher.Utilities;

/**
 * Sizes and window colours of the screens.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    /** Colours the status bar of the activity's window (Lollipop and later). */
    public static void setWindowColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /** The height of the system navigation bar in pixels, 0 where the system names none. */
    public static int getNavigationBarHeight(Context context) {
        return Utilities.getNavBarHeight(context.getResources());
    }
}

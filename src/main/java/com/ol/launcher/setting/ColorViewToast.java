/*
 * Draws a full-screen, tinted, touch-through layer over other apps for eye protection, with its
 * alpha taken from settings. A single instance holds the application context. addView decides,
 * from the enabled flag and an optional start/end time, whether the layer should show, then calls
 * show or removeView. show reaches a Toast's internal TN by reflection, widens its window
 * parameters to the whole screen and calls its show(). When that route cannot be set up, the view
 * is added to the WindowManager directly as an overlay window. removeView undoes whichever route
 * was used, telling them apart by whether show is null.
 */
package com.ol.launcher.setting;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welrovan.ol.R;
import com.ol.launcher.Utilities;
import com.ol.launcher.setting.data.SettingData;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

public final class ColorViewToast {
    /**
     * Built from the application context in getInstance, so holding it does not keep an Activity
     * alive.
     */
    public static ColorViewToast mInstance;
    /**
     * True while the layer is taken to be on screen. It stops show from adding the layer twice and
     * stops removeView from removing a layer that is absent.
     */
    private boolean mIsAddView = false;
    private FrameLayout mColorView;
    private Context mContext;
    private WindowManager mWindowManager;
    /**
     * Reflected TN methods. show stays null when the reflection route failed, and that null later
     * selects the WindowManager route in removeView.
     */
    private Method show;
    private Method hide;
    private Object mTN;
    private WindowManager.LayoutParams mParams;
    private Toast mToast;
    private ColorViewToast(Context context) {
        this.mContext = context;
    }
    public static ColorViewToast getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ColorViewToast(context.getApplicationContext());
        }
        return mInstance;
    }
    private void initColorView() {
        mColorView = new FrameLayout(mContext);
        // Applied to the background drawable after the colour is set. Drawable alpha runs from 0
        // (clear) to 255 (opaque).
        int alpha = SettingData.getColorViewAlpha(mContext);
        mColorView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.eye_protection_color));
        Drawable background = mColorView.getBackground();
        background.setAlpha(alpha);
    }

    // True when the second time (endH:endM) is later than the first (startH:startM)
    private static boolean isBigger(int startH, int startM, int endH, int endM) {
        // Compares the hour first, then the minute, and equal times give false. For example, (8,0)
        // against (7,59) gives false, and (8,0) against (8,1) gives true.
        return endH > startH || startH == endH && endM > startM;
    }

    // Shows the overlay through the toast's internal TN window, adjusted to cover the whole screen
    private void show() {
        if (!mIsAddView) {
            if (mToast == null) {
                mToast = new Toast(mContext);
            }
            mToast.setView(mColorView);
            try {
                // The Toast's TN holds the window parameters. Any failure in this block leaves the
                // later fields unset and is only logged.
                Field mTNField = mToast.getClass().getDeclaredField("mTN");
                mTNField.setAccessible(true);
                mTN = mTNField.get(mToast);
                Field paramsField;
                Field mNextViewField;
                DisplayMetrics metrics;
                // hide() first: show is set only when both are there, as removeView needs hide.
                hide = mTN.getClass().getMethod("hide");
                show = mTN.getClass().getMethod("show");
                mWindowManager = (WindowManager)mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                paramsField = mTN.getClass().getDeclaredField("mParams");
                paramsField.setAccessible(true);
                mParams = (WindowManager.LayoutParams)paramsField.get(mTN);
                // Replaces the toast's flags so the layer is laid out over the whole screen,
                // passes touches through and never takes focus.
                mParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                mParams.gravity = Gravity.TOP;
                metrics = new DisplayMetrics();
                mWindowManager.getDefaultDisplay().getMetrics(metrics);
                mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Screen height plus the navigation bar height, so the tint also covers the bar.
                // For example, 1920 + 144 gives 2064 pixels.
                mParams.height = metrics.heightPixels + Utilities.getNavBarHeight(mContext.getResources());
                mNextViewField = mTN.getClass().getDeclaredField("mNextView");
                mNextViewField.setAccessible(true);
                // Sets the TN's next view to the overlay view that was put on the toast above.
                mNextViewField.set(mTN, mToast.getView());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (show == null) {
                // No TN.show() or hide() to call (from API 26 the TN has only show(IBinder)), or no
                // TN to reach: the layer goes to the window manager itself.
                addToWindowManager();
                return;
            }
            try {
                // Any exception here is logged or ignored, yet mIsAddView is still set afterwards.
                // So a failed invoke is not retried by later show calls until removeView clears
                // the flag.
                show.invoke(mTN);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception exception) {

            }
            mIsAddView = true;
        }
    }

    private void addToWindowManager() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        // From API 26, overlays use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_OVERLAY. The size and flags match the toast route.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                metrics.heightPixels + Utilities.getNavBarHeight(mContext.getResources()),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        try {
            mWindowManager.addView(mColorView, params);
            // Set only after a successful add, so a refused add leaves a later addView free to try
            // again.
            mIsAddView = true;
        } catch (RuntimeException e) {
            // Refused, e.g. without the permission to draw over other apps: nothing shows.
            e.printStackTrace();
        }
    }

    public final void addView() {
        // With eye protection off, this does nothing; it does not remove a layer that is already
        // shown.
        if (SettingData.getEyeProtection(mContext)) {
            boolean timeing = SettingData.getProtectionTimeing(mContext);
            String start = SettingData.getStartTime(mContext);
            String end = SettingData.getEndTime(mContext);
            if (timeing) {
                Calendar now = Calendar.getInstance();
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);
                // Times are "H:M" strings. A missing ':' or a non-numeric part throws here.
                String[] startArry = start.split(":");
                int startH = Integer.valueOf(startArry[0]).intValue();
                int startM = Integer.valueOf(startArry[1]).intValue();
                String[] endArry = end.split(":");
                int endH = Integer.valueOf(endArry[0]).intValue();
                int endM = Integer.valueOf(endArry[1]).intValue();
                // Same-day window, where start is earlier than end: the layer shows for start <=
                // now < end. For example, with 08:00–18:00, at 07:30 start is later so the layer
                // is removed; at 12:00 it shows; at 18:00 end is not later so it is removed.
                if (isBigger(startH, startM, endH, endM)) {
                    if (isBigger(hour, minute, startH, startM)) {
                        removeView();
                        return;
                    }
                    if (!isBigger(hour, minute, endH, endM)) {
                        removeView();
                        return;
                    }
                } else {
                    // Overnight window, where end is not later than start: equal times never show,
                    // and otherwise the layer is removed for end <= now < start. For example, with
                    // 22:00–06:00, the layer is removed at 12:00 and shown at 23:00 and at 03:00.
                    if (startH == endH && startM == endM) {
                        removeView();
                        return;
                    }
                    if (isBigger(hour, minute, startH, startM) && !isBigger(hour, minute, endH, endM)) {
                        removeView();
                        return;
                    }
                }
                // Inside the window: create the view once, then show it unless it is already on
                // screen.
                if (!mIsAddView) {
                    if (mColorView == null) {
                        initColorView();
                    }
                    show();
                }
            } else if (!mIsAddView) {
                if (mColorView == null) {
                    initColorView();
                }
                show();
            }
        }
    }

    public final void removeView() {
        if (mIsAddView) {
            if (mColorView == null) {
                initColorView();
                show();
            }
            if (mIsAddView) {
                try {
                    // A null show means the view was added through addToWindowManager, so it is
                    // removed the same way. Otherwise TN.hide() is called.
                    if (show == null) {
                        mWindowManager.removeView(mColorView);
                    } else {
                        hide.invoke(mTN);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // Cleared after either route, even when the reflected hide threw one of the caught
                // exceptions.
                mIsAddView = false;
            }
        }
    }

    public final void update(int alpha) {
        // Calling update before any addView creates and shows the layer, regardless of the time
        // window. Later calls only change the alpha, whether or not the layer is showing.
        if (mColorView == null) {
            initColorView();
            show();
        }
        Drawable background = mColorView.getBackground();
        background.setAlpha(alpha);
    }
}

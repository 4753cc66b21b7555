/*
 * Shows two overlay windows that walk the user through turning on a switch: a full-screen guide
 * that plays a hand animation, and a smaller tip anchored bottom-right. Each window is put on
 * screen by reading a Toast's private TN object through reflection and taking its layout params
 * and its show and hide methods. When no no-argument show method is found, the view is added to
 * the WindowManager directly as a toast-type window instead. The showing flags keep repeated show
 * or hide calls from adding or removing a window twice. A shared Handler posts the runnables that
 * start the animation and later hide each window, and a touch on the guide cancels all of this and
 * shows the tip.
 */
package com.ol.deepclean;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.welrovan.ol.R;
import com.welrovan.sidebar.view.SwitchButton;
import com.ol.launcher.Utilities;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Kept as a process-wide singleton, so the views, animators and Handler are built once and reused
 * by every caller.
 */
public final class ToastAccessibilityGuide {

    /**
     * Filled by the first getInstance call and never cleared, so the context of that first call is
     * the one kept.
     */
    private static ToastAccessibilityGuide instance;
    private Context context;

    /**
     * Checked and set by showGuide and hideGuide, so a window is set up only when none is marked
     * as showing and torn down only when one is.
     */
    private boolean guideShowing = false;
    private boolean tipShowing = false;
    Handler handler = new Handler();
    /**
     * Reset to 0 whenever the guide is shown again or touched.
     */
    int elapsed = 0;
    /**
     * The duration to display the tip.
     */
    int tipDisplayTime;
    /**
     * View containing guide instructions and a hand turning a switch on.
     */
    View guideView;
    /**
     * View containing a hand that scrolls up.
     */
    View handToScrollView;
    /**
     * Hand image used when turning on the switch.
     */
    ImageView handImage;
    /**
     * Hand image used while scrolling.
     */
    ImageView pressedHandImage;
    /**
     * Switch button shown in the guide.
     */
    SwitchButton guideSwitch;
    /**
     * In milliseconds; the touch listener copies it into tipDisplayTime, so after a touch the tip
     * hides itself 15000 ms later.
     */
    int tipTimeout = 15000;
    Runnable hideTipRunnable = new HideTipRunnable(this);
    private LayoutParams tipLayoutParams;
    private WindowManager windowManager;
    private LayoutParams guideLayoutParams;
    private Toast tipToast;
    private View tipView;
    private TextView tipTextView;
    private ImageView closeTipImage;
    private int totalDuration;
    private Toast guideToast;
    private Object tipTN;
    /**
     * Both stay null when reflection cannot find them, and hideTip then takes the window manager
     * route, which matches how showTip added the view.
     */
    private Method tipShowMethod;
    private Method tipHideMethod;
    private Object guideTN;
    private Method guideShowMethod;
    private Method guideHideMethod;
    /**
     * Animate through the sequence of scroll up and turn on switch.
     */
    AnimatorSet animatorSet;
    private int animDuration = 800;
    /**
     * Together with animDuration and repeatCount, this sets how long the guide stays up before
     * hideGuideRunnable runs.
     */
    int pauseDuration = 500;
    Runnable startRunnable = new StartGuideRunnable(this);
    Runnable hideGuideRunnable = new HideGuideRunnable(this);
    int repeatCount = 6;

    /**
     * Inflates both views, builds a two-phase animation (hand scrolls up, then the arm stretches
     * toward the switch) and wires the listeners; the display metrics are read first because the
     * pixel offsets depend on them.
     */
    private ToastAccessibilityGuide(Context c) {
        context = c;
        if (guideToast == null) {
            guideToast = new Toast(context);
        }
        if (tipToast == null) {
            tipToast = new Toast(context);
        }
        // Inflated with no parent, so the view gets its window layout from the toast params or
        // addToWindowManager, not from a container.
        guideView = LayoutInflater.from(context).inflate(R.layout.accessibility_guide_view, null);
        guideView.setOnTouchListener(new ToastGuideTouchListener(this));
        handToScrollView = guideView.findViewById(R.id.hand_to_scroll_view);
        handImage = (ImageView) guideView.findViewById(R.id.iv_hand);
        pressedHandImage = (ImageView) guideView.findViewById(R.id.iv_hand_pressed);
        guideSwitch = (SwitchButton) guideView.findViewById(R.id.guide_switch);
        animatorSet = new AnimatorSet();
        AnimatorSet scrollAnimationSet = new AnimatorSet();
        AnimatorSet armStretchAnimationSet = new AnimatorSet();
        DisplayMetrics dm = new DisplayMetrics();

        Resources res = context.getResources();
        windowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Fills dm with the real screen size, used below for the dp conversions and the half-width
        // offset.
        windowManager.getDefaultDisplay().getMetrics(dm);

        // hand scrolling up
        scrollAnimationSet.playTogether(ObjectAnimator.ofFloat(handToScrollView,
                ViewAnimator.TRANSLATION_Y, -Utilities.pxFromDp(120f, dm)), ObjectAnimator.ofFloat(pressedHandImage,
                ViewAnimator.TRANSLATION_Y, -Utilities.pxFromDp(20f, dm)));

        scrollAnimationSet.addListener(new GuideScrollEndListener(this, dm));

        // The hand moves right by half the screen width minus the margin, the padding and twice
        // the switch padding, e.g. 540 - 48 - 32 - 2*10 = 440 px on a 1080 px wide screen. The Y
        // animator has one value, so it returns the hand from its current offset to 0.
        armStretchAnimationSet.playTogether(ObjectAnimator.ofFloat(handImage, ViewAnimator.TRANSLATION_X,
                dm.widthPixels / 2
                        - res.getDimensionPixelOffset(R.dimen.accessibility_guide_margin)
                        - res.getDimensionPixelOffset(R.dimen.accessibility_guide_padding)
                        - res.getDimensionPixelOffset(R.dimen.guide_switch_button_padding) * 2), ObjectAnimator
                .ofFloat(handImage, ViewAnimator.TRANSLATION_Y, 0));

        armStretchAnimationSet.addListener(new HandAnimEndListener(this, dm, res));

        // An AnimatorSet duration is applied to its child animations, so each phase runs for 800
        // ms rather than the whole sequence.
        animatorSet.setDuration(animDuration);
        // The scroll phase always finishes before the arm-stretch phase begins.
        animatorSet.playSequentially(scrollAnimationSet, armStretchAnimationSet);

        animatorSet.addListener(new GuideSequenceEndListener(this));

        /*
         * Tip view initialization.
         */
        tipView = LayoutInflater.from(context).inflate(R.layout.accessibility_tip_view, null);
        tipTextView = (TextView) tipView.findViewById(R.id.tv_show_tip);
        tipTextView.setOnClickListener(new TipClickListener(this));
        closeTipImage = (ImageView) tipView.findViewById(R.id.iv_close_tip);
        closeTipImage.setOnClickListener(new CloseTipClickListener(this));
    }

    /**
     * Wraps the caller's context as the application context, so the singleton does not hold an
     * activity.
     */
    public static ToastAccessibilityGuide getInstance(Context c) {
        if (instance == null) {
            instance = new ToastAccessibilityGuide(c.getApplicationContext());
        }
        return instance;
    }

    public final void showGuide() {
        elapsed = 0;
        // Hidden before the window appears.
        guideView.setVisibility(View.INVISIBLE);
        // With the defaults this is (500 + 800) * 6 = 7800 ms.
        totalDuration = (pauseDuration + animDuration) * repeatCount;

		/*
         * Show the guide view through the toast's internal TN object.
		 */
        if (!guideShowing) {
            guideToast.setView(guideView);
            try {
                // The reflection steps run in order, and an exception skips the rest. If "show" is
                // missing, guideShowMethod stays null and the fallback below is used. If a later
                // step fails, show() is still invoked with whatever params were already changed.
                Field field = guideToast.getClass().getDeclaredField("mTN");
                field.setAccessible(true);
                guideTN = field.get(guideToast);
                guideShowMethod = guideTN.getClass().getMethod("show");
                guideHideMethod = guideTN.getClass().getMethod("hide");
                field = guideTN.getClass().getDeclaredField("mParams");
                field.setAccessible(true);
                guideLayoutParams = (LayoutParams) field.get(guideTN);
                // The fallback below is passed the same flag value, so both routes create the
                // window with the same flags.
                guideLayoutParams.flags = 1288;
                guideLayoutParams.gravity = Gravity.CENTER;
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm);
                guideLayoutParams.width = LayoutParams.MATCH_PARENT;
                // Full display height in pixels; the fallback's divisor of 1 gives the same
                // height.
                guideLayoutParams.height = dm.heightPixels;
                field = guideTN.getClass().getDeclaredField("mNextView");
                field.setAccessible(true);
                // The TN object shows the view stored in mNextView, so it is pointed at guideView
                // here.
                field.set(guideTN, guideToast.getView());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (guideShowMethod == null) {
                // No TN.show() to call (from API 26 the TN has only show(IBinder)): the guide goes
                // to the window manager itself, as the first guide's overlay does.
                guideLayoutParams = addToWindowManager(guideView, 1288, Gravity.CENTER, LayoutParams.MATCH_PARENT, 1);
            } else try {
                guideShowMethod.invoke(guideTN);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // Set after either route, so a second call while showing skips the window setup and
            // only reposts startRunnable.
            guideShowing = true;
            if (totalDuration > 0) {
                // Clearing any pending hide first leaves at most one hideGuideRunnable queued.
                handler.removeCallbacks(hideGuideRunnable);
                handler.postDelayed(hideGuideRunnable, totalDuration);
            }
        }
        // Posted on every call, including calls made while the guide is already showing.
        handler.post(startRunnable);
    }

    public final void showTip() {
        /*
         * Show the tip toast.
         */
        if (!tipShowing) {
            // Follows the same reflection path as showGuide, but with the tip's own flags, a
            // bottom-right gravity and a shorter height.
            tipToast.setView(tipView);
            try {
                Field field = tipToast.getClass().getDeclaredField("mTN");
                field.setAccessible(true);
                tipTN = field.get(tipToast);
                tipShowMethod = tipTN.getClass().getMethod("show");
                tipHideMethod = tipTN.getClass().getMethod("hide");
                field = tipTN.getClass().getDeclaredField("mParams");
                field.setAccessible(true);
                tipLayoutParams = (LayoutParams) field.get(tipTN);
                tipLayoutParams.flags = 776;
                tipLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm);
                tipLayoutParams.width = LayoutParams.WRAP_CONTENT;
                // One fifth of the screen, e.g. 1920 / 5 = 384 px; the fallback's divisor of 5
                // gives the same value.
                tipLayoutParams.height = dm.heightPixels / 5;
                field = tipTN.getClass().getDeclaredField("mNextView");
                field.setAccessible(true);
                field.set(tipTN, tipToast.getView());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tipShowMethod == null) {
                // The returned params replace any that reflection already captured.
                tipLayoutParams = addToWindowManager(tipView, 776, Gravity.BOTTOM | Gravity.RIGHT, LayoutParams.WRAP_CONTENT, 5);
            } else try {
                tipShowMethod.invoke(tipTN);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            tipShowing = true;
            // tipDisplayTime starts at 0, so a tip shown before any touch stays up until hideTip
            // is called; once a touch has set it to 15000, the tip hides itself after that delay.
            if (tipDisplayTime > 0) {
                handler.removeCallbacks(hideTipRunnable);
                handler.postDelayed(hideTipRunnable, tipDisplayTime);
            }
        }
    }

    public final void hideGuide() {
        if (guideShowing) {
            // The hide route matches the show route, because a null hide method goes with a null
            // show method from the same reflection pass.
            if (guideHideMethod == null) {
                removeFromWindowManager(guideView);
            } else try {
                guideHideMethod.invoke(guideTN);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // Cleared even if invoke threw, so the next showGuide repeats the full setup.
            guideShowing = false;
        }
    }

    public final void hideTip() {
        if (tipShowing) {
            if (tipHideMethod == null) {
                removeFromWindowManager(tipView);
            } else try {
                tipHideMethod.invoke(tipTN);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            tipShowing = false;
        }
    }

    /** Adds the view in a toast-type window (as AccessibilityGuide does), a part of the screen height high. */
    private LayoutParams addToWindowManager(View view, int flags, int gravity, int width, int heightPart) {
        LayoutParams params = new LayoutParams(LayoutParams.TYPE_TOAST, flags, PixelFormat.TRANSLUCENT);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        params.gravity = gravity;
        params.width = width;
        // Integer division by heightPart: 1 gives the full height and 5 gives a fifth.
        params.height = dm.heightPixels / heightPart;
        try {
            windowManager.addView(view, params);
        } catch (RuntimeException e) {
            // Refused, e.g. without the permission to draw over other apps: nothing shows.
            e.printStackTrace();
        }
        // The params are returned even when addView was refused, so the caller still gets a value
        // for its params field.
        return params;
    }

    private void removeFromWindowManager(View view) {
        // A view that was never attached, for example after a refused addView, is skipped, because
        // removeView throws for views the window manager does not hold.
        if (view.getParent() != null) {
            windowManager.removeView(view);
        }
    }
}

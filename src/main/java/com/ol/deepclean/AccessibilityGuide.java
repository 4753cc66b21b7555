/*
 * Shows two overlay windows that coach the user toward a switch: a full-screen hand window, where
 * a hand scrolls up and then reaches across to a switch, and a small tip panel in the bottom-right
 * corner. One instance is kept per process and built on the application context. showHandGuide
 * attaches the hand window and starts the animation. A touch on that window or its close button
 * (GuideTouchListener, GuideCloseListener) stops the animation, removes the hand window, attaches
 * the tip and posts hideTipRunnable on the shared handler. Those listeners read and write the
 * showing flags, counter and handler directly, so changes here must keep them in step.
 */
package com.ol.deepclean;

import android.animation.Animator;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.welrovan.ol.R;
import com.welrovan.sidebar.view.SwitchButton;
import com.ol.launcher.Utilities;

public final class AccessibilityGuide {
    /**
     * Set by showHandGuide, the hide methods and both listeners; each hide method does nothing
     * unless its matching flag is true.
     */
    public boolean tipShowing;
    public boolean handShowing;
    ImageView handPressedImage;
    ImageView handImage;
    View handToScrollView;
    private AnimatorSet armStretchAnimator;
    AnimatorSet handAnimator;
    private AnimatorSet scrollAnimator;
    private static AccessibilityGuide instance = null;
    WindowManager windowManager;
    private WindowManager.LayoutParams handParams;
    WindowManager.LayoutParams tipParams;
    private View handView;
    View tipView;
    SwitchButton guideSwitch;
    private Context context;
    private ImageView tipCloseView;
    private TextView tipText;
    private ImageView handCloseView;
    int counter = 0;
    /**
     * The hide methods and listeners cancel hideHandRunnable and hideTipRunnable through handler
     * with removeCallbacks, so a queued one does not run after the hide.
     */
    Runnable hideHandRunnable = new HideHandRunnable(this);
    /**
     * The no-argument constructor binds the Handler to the looper of the thread that builds the
     * instance; the fragment calls getInstance from onCreateView, on the main thread.
     */
    Handler handler = new Handler();
    Runnable handRunnable = new HandRunnable(this);
    Runnable hideTipRunnable = new HideTipViewRunnable(this);

    /**
     * Order matters: initHandLayoutParams sets windowManager and initHandGuide inflates the views
     * before the animators below target them and read the display size.
     */
    private AccessibilityGuide(Context context) {
        this.context = context;
        this.initHandLayoutParams();
        this.initHandGuide();
        this.handAnimator = new AnimatorSet();
        this.scrollAnimator = new AnimatorSet();
        this.armStretchAnimator = new AnimatorSet();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Resources resources = this.context.getResources();
        this.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // With a single value, each ObjectAnimator runs from the view's current translation to
        // that target: the scroll block rises 120 dp while the pressed hand rises 20 dp.
        this.scrollAnimator.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.handToScrollView, ViewAnimator.TRANSLATION_Y, new float[]{-Utilities.pxFromDp(120.0F, displayMetrics)}), ObjectAnimator.ofFloat(this.handPressedImage, ViewAnimator.TRANSLATION_Y, new float[]{-Utilities.pxFromDp(20.0F, displayMetrics)})});
        this.scrollAnimator.addListener(new HandScrollEndListener(this, displayMetrics));
        // The hand slides right by half the screen width minus margin, padding and twice the
        // switch padding. For example, 1080 px width, margin 40, padding 20 and switch padding 10
        // give 540 - 40 - 20 - 20 = 460 px, and Y returns to 0.
        this.armStretchAnimator.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.handImage, ViewAnimator.TRANSLATION_X, new float[]{displayMetrics.widthPixels / 2 - resources.getDimensionPixelOffset(R.dimen.accessibility_guide_margin) - resources.getDimensionPixelOffset(R.dimen.accessibility_guide_padding) - 2 * resources.getDimensionPixelOffset(R.dimen.guide_switch_button_padding)}), ObjectAnimator.ofFloat(this.handImage, ViewAnimator.TRANSLATION_Y, new float[]{0.0F})});
        this.armStretchAnimator.addListener(new ArmStretchEndListener(this, displayMetrics, resources));
        this.handAnimator.setDuration(800L);
        // The scroll motion and the arm's move to the switch play one after the other, 800 ms
        // each.
        this.handAnimator.playSequentially(this.scrollAnimator, this.armStretchAnimator);
        this.handAnimator.addListener(new SequenceEndListener(this));
        this.initTipView();
        this.initTipLayoutParams();
    }

    /**
     * Only the first caller's context is used, and later contexts are ignored. The check is not
     * synchronized, so calls should come from one thread.
     */
    public static AccessibilityGuide getInstance(Context context) {
        if(instance == null) {
            instance = new AccessibilityGuide(context.getApplicationContext());
        }

        return instance;
    }

    private void initHandGuide() {
        this.handView = LayoutInflater.from(this.context).inflate(R.layout.accessibility_guide_view, null);
        // A touch on the hand window runs GuideTouchListener, and the close button runs
        // GuideCloseListener; both are set up below.
        this.handView.setOnTouchListener(new GuideTouchListener(this));
        this.handToScrollView = this.handView.findViewById(R.id.hand_to_scroll_view);
        this.handImage = (ImageView)this.handView.findViewById(R.id.iv_hand);
        this.handPressedImage = (ImageView)this.handView.findViewById(R.id.iv_hand_pressed);
        this.guideSwitch = (SwitchButton)this.handView.findViewById(R.id.guide_switch);
        this.handCloseView = (ImageView)this.handView.findViewById(R.id.iv_close);
        this.handCloseView.setOnClickListener(new GuideCloseListener(this));
    }

    private void initTipView() {
        this.tipView = LayoutInflater.from(this.context).inflate(R.layout.accessibility_tip_view, null);
        this.tipText = (TextView)this.tipView.findViewById(R.id.tv_show_tip);
        this.tipText.setOnClickListener(new TipShowListener(this));
        this.tipCloseView = (ImageView)this.tipView.findViewById(R.id.iv_close_tip);
        this.tipCloseView.setOnClickListener(new TipCloseListener(this));
    }

    private void initTipLayoutParams() {
        this.windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        this.tipParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST, 776, PixelFormat.TRANSLUCENT);
        this.tipParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // The tip is one fifth of the screen height, so 1920 px gives 384 px.
        this.tipParams.height = displayMetrics.heightPixels / 5;
        this.tipParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private void initHandLayoutParams() {
        this.windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        this.handParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST, 1800, PixelFormat.TRANSLUCENT);
        this.handParams.gravity = Gravity.CENTER;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        this.handParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.handParams.height = displayMetrics.heightPixels;
    }

    /**
     * The flags are set first so the listeners see the hand as showing. The view is added only
     * when it has no parent, because adding an attached view to WindowManager throws. A failed add
     * is ignored, and the animation starts either way.
     */
    public final void showHandGuide() {
        this.handShowing = true;
        this.tipShowing = false;

        try {
            if(this.handView.getParent() == null) {
                this.windowManager.addView(this.handView, this.handParams);
            }
        } catch (Exception e) {
        }

        this.handAnimator.start();
    }

    /**
     * Rebuilds the views and params if any is null. It cancels a pending hideHandRunnable and
     * detaches the window only when it is attached.
     */
    public final void hideHandGuide() {
        if(this.handShowing) {
            this.counter = 0;
            if(this.windowManager == null || this.handParams == null || this.handView == null) {
                this.initHandGuide();
                this.initHandLayoutParams();
            }

            this.handler.removeCallbacks(this.hideHandRunnable);

            try {
                if(this.handView.getParent() != null) {
                    this.windowManager.removeView(this.handView);
                }
            } catch (Exception e) {
            }

            this.handShowing = false;
        }
    }

    /**
     * Same pattern for the tip: both pending hide runnables are cancelled before the tip window is
     * detached.
     */
    public final void hideTipView() {
        if(this.tipShowing) {
            this.counter = 0;
            if(this.windowManager == null || this.handParams == null || this.handView == null) {
                this.initTipView();
                this.initTipLayoutParams();
            }

            this.handler.removeCallbacks(this.hideTipRunnable);
            this.handler.removeCallbacks(this.hideHandRunnable);

            try {
                if(this.tipView.getParent() != null) {
                    this.windowManager.removeView(this.tipView);
                }
            } catch (Exception e) {
            }

            this.tipShowing = false;
        }
    }
}

/*
 * Shows memory in use as an arc on a circular widget and spins a fan image over it while a cleanup
 * runs. A tap on the circle, or showResult, starts CleanupTask on the thread pool. The loading
 * circle's animator listener then chains show, spin and hide animations through the shared fields
 * progress, lastProgress, isCleaning and the animator sets, and finally reports the freed memory.
 * resultMode sends that message to a given TextView instead of ClearAdDialogActivity, and it
 * centres the circle and the fan.
 */
package com.ol.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.ol.R;
import com.ol.cleanupwidget.MemoryUtil;

public class ClearViewIconCircle extends ShortcutStyleWidgetView {
    LoadingCircle loadingCircle;
    ImageView fanView;
    Context context;
    /**
     * Set by calculateProgress and read by the listeners to turn an arc difference back into a
     * memory size.
     */
    long totalMemory;
    /**
     * Starts at -1 so the first visible change always passes the 5-second check in
     * onWindowVisibilityChanged.
     */
    private long lastShowTime = -1;
    CleanupCallback callback;
    /**
     * Set when a cleanup starts and cleared when its result is shown; while true, taps on the
     * circle start nothing.
     */
    boolean isCleaning = false;
    /**
     * Arc of used memory in degrees, 0 to 360; the listeners compare lastProgress, the earlier
     * arc, against it to find what a cleanup freed.
     */
    float progress = 0F;
    float lastProgress = 0F;
    private Handler handler = new Handler();
    /**
     * Built lazily by ShowAnimListener on the first animation start and reused for later cleanups.
     */
    AnimatorSet showAnimator = null;
    AnimatorSet hideAnimator = null;
    ObjectAnimator rotateAnimator = null;
    private BroadcastReceiver updateReceiver = new UpdateReceiver(this);
    private Runnable updateTask = new UpdateTask(this);
    TextView resultView;
    /**
     * Also blocks taps, and it is checked on every measure to centre the circle and the fan.
     */
    boolean resultMode = false;

    public ClearViewIconCircle(Context context) {
        this(context, null);
    }

    public ClearViewIconCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        context = hostContext;

        LayoutInflater.from(hostContext).inflate(R.layout.clear_loading_circle, this);
        loadingCircle = (LoadingCircle) findViewById(R.id.clear_view);

        fanView = new ImageView(hostContext);
        fanView.setBackgroundResource(R.drawable.clear_fan);
        addView(fanView);
        fanView.setVisibility(View.GONE);

        circleView = loadingCircle;
        circleView.setOnClickListener(new FanClickListener(this));

        // The loading circle's animator drives the show, spin and hide chain that ends in the
        // result message.
        loadingCircle.setAnimatorListener(new ShowAnimListener(this));
    }

    @Override
    public final void adjustFanSize(Context context) {
        super.adjustFanSize(context);
        if (null != fanView) {
            // The fan is the circle size plus clear_fan_width: a 96 px top drawable and an 8 px
            // clear_icon_width give a circleSize of 104, and a 20 px fan width makes the fan 124
            // px square.
            int circleSize = (int) (titleView.getCompoundDrawables()[1]
                    .getBounds().width() + getContext().getResources()
                    .getDimension(R.dimen.clear_icon_width));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fanView
                    .getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.width = (int) (circleSize + getResources().getDimension(
                    R.dimen.clear_fan_width));
            params.height = (int) (circleSize + getResources().getDimension(
                    R.dimen.clear_fan_width));

            fanView.setLayoutParams(params);
        }
    }

    public final void showResult(TextView textView, CleanupCallback cleanupCallback) {
        // Setting isCleaning and resultMode first stops a tap from starting a second cleanup while
        // this one runs.
        isCleaning = true;
        resultMode = true;
        resultView = textView;
        if (loadingCircle != null) {
            loadingCircle.enterResultMode();
        }
        if (fanView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)fanView.getLayoutParams();
            // Result mode centres the fan inside this view, so a fan larger than the measured size
            // is cut down to that size.
            if ((layoutParams.width > getMeasuredWidth()) || (layoutParams.height > getMeasuredHeight())) {
                layoutParams.width = getMeasuredWidth();
                layoutParams.height = getMeasuredHeight();
            }
            fanView.setLayoutParams(layoutParams);
        }

        callback = cleanupCallback;
        startCleanup();
    }

    protected final void startCleanup() {
        // Uses the parallel pool rather than the default serial executor.
        new CleanupTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    public final void saveProgress() {
        long total = MemoryUtil.getTotalMemory();
        // The used memory: with 4096 MB total and 1024 MB available it is 3072 MB. That is stored
        // as the fraction 0.75, and the arc gets 270 degrees.
        long usedMemory = total - MemoryUtil.getAvailableMemory(context);

        // Two separate commits write the used bytes and the used fraction to cleanup_widget_pref,
        // and each commit blocks until it is written.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "cleanup_widget_pref", Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putLong("RemainMemorySize", usedMemory).commit();
        sharedPreferences.edit()
                .putFloat("progress", (float) usedMemory / total).commit();

        progress = calculateProgress();
        if (loadingCircle != null) {
            loadingCircle.setSweepAngle(progress);
        }

    }

    @Override
    public final String getTitle() {
        return getResources().getString(R.string.boost);
    }

    public final float calculateProgress() {
        totalMemory = MemoryUtil.getTotalMemory();
        long freeMemory = MemoryUtil.getAvailableMemory(getContext());
        // Used share times 360: 1 GB used of 2 GB gives 180 degrees, and a total of zero gives a
        // non-finite value.
        return ((float) (totalMemory - freeMemory)) / totalMemory * 360;
    }

    public final void enableResultMode() {
        resultMode = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        saveProgress();
        progress = calculateProgress();
        loadingCircle.setSweepAngle(progress);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Unregistering a receiver that is not registered throws, so the exception is
            // swallowed here.
            context.unregisterReceiver(updateReceiver);
        } catch (Exception e) {
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (loadingCircle != null && resultMode) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)loadingCircle.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.topMargin = 0;
        }

        if (fanView != null) {
            FrameLayout.LayoutParams circleParams = (FrameLayout.LayoutParams) circleView.getLayoutParams();
            FrameLayout.LayoutParams fanViewLayoutParams = (FrameLayout.LayoutParams)fanView.getLayoutParams();
            if (resultMode) {
                fanViewLayoutParams.gravity = Gravity.CENTER;
                fanViewLayoutParams.topMargin = 0;
            } else {
                fanViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                // Lifts the larger fan by half of clear_fan_width so it overhangs the circle
                // evenly; a 40 px circle margin and a 20 px fan width give 30.
                fanViewLayoutParams.topMargin = circleParams.topMargin - (int) getResources().getDimension(R.dimen.clear_fan_width) / 2;
            }


            int childWidthSpec = MeasureSpec.makeMeasureSpec(fanViewLayoutParams.width,
                    MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(fanViewLayoutParams.height,
                    MeasureSpec.EXACTLY);
            fanView.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            long currentTime = System.currentTimeMillis();
            // The update task is posted one second after the widget shows, at most once per five
            // seconds; showing again 3 s later posts nothing new.
            if (currentTime - lastShowTime > 5000) {
                if (handler != null && updateTask != null) {
                    handler.postDelayed(updateTask, 1000);
                }
                lastShowTime = currentTime;
            }
            // The receiver is registered on every visible change and removed on any other
            // visibility and on detach.
            context.registerReceiver(updateReceiver, new IntentFilter(
                    "com.ol.launcher.ACTION_KK_BOOST_CLEAR_UPDATA"));
        } else {
            if (handler != null && updateTask != null) {
                handler.removeCallbacks(updateTask);
            }
            try {
                context.unregisterReceiver(updateReceiver);
            } catch (Exception e) {
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }
}

package com.ol.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The boost widget's circle: a ring with an arc of sweepAngle degrees, the memory in use. The
 * loading animation empties the arc and fills it again; in result mode the percentage shows in
 * the middle.
 */
public class LoadingCircle extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Degrees, at 3.6 per percent: 270 means 75 percent in use.
     */
    private float sweepAngle;
    private boolean resultMode;
    private Animator.AnimatorListener animatorListener;

    public LoadingCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // 4 dp wide, for example 12 px at density 3.
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(0x66FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        // Any value is kept and drawn; nothing clamps it to 0 through 360.
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    /** Told of the start and end of the loading animation. */
    public void setAnimatorListener(Animator.AnimatorListener listener) {
        animatorListener = listener;
    }

    public void enterResultMode() {
        resultMode = true;
        // Result mode turns the ring from translucent white to translucent black. Nothing turns it
        // off again.
        ringPaint.setColor(0x33000000);
        invalidate();
    }

    /** Empties the arc and fills it to where it was. */
    public void startLoading() {
        // Three values: down to 0 and back to the start, so the arc ends where it began. For
        // example, 216, then 0, then 216 over 800 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(sweepAngle, 0, sweepAngle);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSweepAngle((Float) animation.getAnimatedValue());
            }
        });
        if (animatorListener != null) {
            // Attached to each new animator, so a listener set during a run only hears later runs.
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by a full stroke width so the stroke, centred on the oval's edge, is not cut at
        // the view's border.
        float inset = ringPaint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, ringPaint);
        // Green while under three quarters are used, orange above.
        arcPaint.setColor(sweepAngle < 270 ? 0xFF4CAF50 : 0xFFFF9800);
        // -90 starts the arc at the top; a positive sweep runs clockwise.
        canvas.drawArc(oval, -90, sweepAngle, false, arcPaint);
        if (resultMode) {
            textPaint.setTextSize(getHeight() / 4f);
            // Degrees back to percent: 270 / 3.6 gives 75%. Taking ascent and descent from the
            // height puts the text's middle at the view's middle.
            canvas.drawText(Math.round(sweepAngle / 3.6f) + "%", getWidth() / 2f,
                    (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
        }
    }
}

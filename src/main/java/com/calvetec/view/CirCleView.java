/*
 * Draws a white ring arc that grows from the top in 51 equal steps. advance adds one step until
 * the cap and reset empties the ring, and both invalidate for a redraw. The stroke width is
 * recomputed from the view size on every draw.
 */
package com.calvetec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills step by step: each advance adds one step of 51 to the arc, reset empties it.
 */
public class CirCleView extends View {
    private static final int STEPS = 51;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CirCleView(Context context) {
        this(context, null);
    }

    public CirCleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
    }

    public void advance() {
        // The cap keeps the ring full once all 51 steps are reached; invalidate still runs on
        // every call.
        if (progress < STEPS) {
            progress++;
        }
        invalidate();
    }

    public void reset() {
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twentieth of the shorter side but never under 2 px, so a 200 px view
        // gets 10 px.
        float stroke = Math.max(2F, Math.min(getWidth(), getHeight()) / 20F);
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // The sweep is 360 times progress divided by STEPS in float, so 17 steps give 120 degrees.
        canvas.drawArc(oval, -90F, 360F * progress / STEPS, false, paint);
    }
}

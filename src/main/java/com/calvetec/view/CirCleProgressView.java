/*
 * Draws a circular progress indicator. A faint full circle serves as the track. A cyan arc starts
 * at the top, and its length follows the percent. The percent is written as text in the centre.
 * setProgress stores any int as given and calls invalidate so onDraw repaints, and reset is
 * setProgress(0).
 */
package com.calvetec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills from 0 to 100 with the percent in its middle. */
public class CirCleProgressView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CirCleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 12 dp converted to pixels with the display density, so it is 24 px at
        // density 2; onDraw reuses this width as the inset.
        ringPaint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(36 * getResources().getDisplayMetrics().density);
    }

    public void reset() {
        setProgress(0);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth();
        // The oval is inset by one stroke width on every side so the thick stroke is not cut off
        // at the view's edges.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        ringPaint.setColor(0x40FFFFFF);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        ringPaint.setColor(0xFF4DD0E1);
        // The sweep starts at -90 degrees, which is 12 o'clock, and runs clockwise for progress
        // times 3.6 degrees: 25 gives 90 degrees, a quarter ring, and 100 gives the full circle.
        canvas.drawArc(bounds, -90, progress * 3.6f, false, ringPaint);
        // The baseline is moved down by a third of the text size so the digits sit roughly centred
        // vertically rather than above the middle.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3, textPaint);
    }
}

/*
 * Draws a ring inside the drawable's bounds: a full translucent white circle, then an opaque white
 * arc from the top whose sweep in degrees comes from setAngle, which requests a redraw.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** The storage screen's chart: a full ring with the used share drawn over it. */
public class StorageChartDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float stroke;
    private int angle;

    public StorageChartDrawable(Context context) {
        // The stroke is 16 dp in pixels, for example 48 px at density 3.
        stroke = 16 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
    }

    public void setAngle(int angle) {
        this.angle = angle;
        invalidateSelf();
    }

    public int getAngle() {
        return angle;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF ring = new RectF(getBounds());
        // The stroke is centred on the path, so insetting by a whole stroke keeps it inside the
        // bounds with half a stroke to spare.
        ring.inset(stroke, stroke);
        paint.setColor(0x66FFFFFF);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(0xFFFFFFFF);
        // The sweep runs clockwise from -90 degrees, the top; an angle of 180 covers the right
        // half.
        canvas.drawArc(ring, -90, angle, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Draws, over whatever image the ImageView shows, a blue arc clockwise from the top whose sweep in
 * degrees comes from setAngle, which redraws at once.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The storage card's ring: an arc over the used share, in degrees. */
public class StorageCustomImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int angle;

    public StorageCustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF00A8FF);
    }

    public void setAngle(int angle) {
        this.angle = angle;
        invalidate();
    }

    public int getAngle() {
        return angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke scales with the view: a 160 px wide view gets a 20 px stroke, and the arc's
        // oval is inset by that much on each side.
        float stroke = getWidth() / 8f;
        paint.setStrokeWidth(stroke);
        canvas.drawArc(new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke), -90, angle, false, paint);
    }
}

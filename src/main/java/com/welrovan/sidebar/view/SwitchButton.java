/*
 * Keeps an on flag and draws it as a pill-shaped track, coloured by the flag, with a white knob at
 * the matching end. A tap flips the flag and then reports the new state to the registered
 * listener.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch drawn as a track with a knob; a tap flips it. */
public class SwitchButton extends View {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean on;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * Sets the state and redraws without calling the listener; only performClick notifies it.
     */
    public void setSwitchOn(boolean on) {
        this.on = on;
        invalidate();
    }

    public boolean isSwitchOn() {
        return on;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // Flips before notifying, so the listener receives the new state; super.performClick then
        // runs any plain click listener.
        setSwitchOn(!on);
        if (listener != null) {
            listener.onCheckedChanged(this, on);
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        paint.setColor(on ? 0xFF00A8FF : 0xFFBDBDBD);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), h), h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob's centre sits half the height in from the left or right end, with a radius 2 px
        // smaller; a 20 px tall switch gets a radius of 8.
        canvas.drawCircle(on ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
    }
}

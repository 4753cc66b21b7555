/*
 * A custom-drawn clock that stores no time of its own. Each onDraw reads the current Calendar,
 * converts it to hand angles and draws the dial and both hands. While the widget is attached, a
 * receiver for minute ticks, time changes and timezone changes only calls invalidate, which forces
 * that redraw. Attaching registers the receiver and detaching removes it.
 */
package com.ol.widget.clock;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.ol.launcher.LauncherKKWidgetHostView;

import java.util.Calendar;

/**
 * The analog clock widget (8090): a dial with hour and minute hands, moved on each minute's tick
 * while it is on screen. A tap opens the clock app ClockSettings names.
 */
public class AnalogClockWidget extends LauncherKKWidgetHostView {
    private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Tracks whether timeReceiver is registered, so repeated attaches don't register it twice and
     * a detach never unregisters it when it isn't registered.
     */
    private boolean registered;
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidate();
        }
    };

    public AnalogClockWidget(Context context) {
        super(context);
        // onDraw is skipped while the will-not-draw flag is set, so the dial would never appear.
        setWillNotDraw(false);
        dialPaint.setColor(0xCCFFFFFF);
        handPaint.setColor(0xFF263238);
        handPaint.setStrokeCap(Paint.Cap.ROUND);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getContext().startActivity(ClockSettings.getClockIntent(getContext()));
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }

    /** The angles of the hour and the minute hand, in degrees from twelve o'clock. */
    float[] getHandAngles() {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.MINUTE);
        // HOUR runs 0 to 11, so twelve o'clock gives 0°. At 3:30 the hour hand is (3 + 30/60) × 30
        // = 105° and the minute hand is 30 × 6 = 180°.
        return new float[]{(now.get(Calendar.HOUR) + minute / 60f) * 30, minute * 6};
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!registered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            getContext().registerReceiver(timeReceiver, filter);
            registered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (registered) {
            getContext().unregisterReceiver(timeReceiver);
            registered = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is taken from the shorter half so the dial fits a non-square view. A 200×100
        // view gives a radius of 0.9 × 50 = 45, centred at (100, 50).
        float radius = Math.min(cx, cy) * 0.9f;
        canvas.drawCircle(cx, cy, radius, dialPaint);
        float[] angles = getHandAngles();
        // The hour hand is half the radius long and thicker. The minute hand below is 0.8 of the
        // radius and thinner.
        drawHand(canvas, cx, cy, angles[0], radius * 0.5f, radius * 0.08f);
        drawHand(canvas, cx, cy, angles[1], radius * 0.8f, radius * 0.05f);
    }

    private void drawHand(Canvas canvas, float cx, float cy, float degrees, float length, float width) {
        double rad = Math.toRadians(degrees);
        handPaint.setStrokeWidth(width);
        // Screen y grows downward, so the y offset is subtracted. 0° points straight up, and 90°
        // ends at (cx + length, cy).
        canvas.drawLine(cx, cy, cx + (float) (Math.sin(rad) * length), cy - (float) (Math.cos(rad) * length), handPaint);
    }
}

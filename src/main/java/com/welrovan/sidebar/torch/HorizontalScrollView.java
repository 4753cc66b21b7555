/*
 * Draws a row of tick bitmaps and turns horizontal drags into an integer value between minValue
 * and maxValue, which it reports to a ScrollListener. Drags and scrollToValue only move the
 * Scroller's final X. computeScroll follows the animation with scrollTo, and onDraw converts the
 * final X into position and value. onMeasure must run before touches or drawing give sensible
 * values, since it sets width and slotCount. Dragging right lowers position and raises value.
 */
package com.welrovan.sidebar.torch;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.welrovan.sidebar.R;
import com.welrovan.sidebar.DimenRes;
import com.welrovan.sidebar.DrawableRes;
import com.welrovan.sidebar.StyleableRes;

/**
 * Horizontal Scroll View
 */
public class HorizontalScrollView extends View {
    /**
     * Passed to obtainStyledAttributes so the StyleableRes indexes below read maxValue, minValue
     * and itemWidth.
     */
    public static final int[] attributeIds = R.styleable.HorizontalScrollView;

    int width;
    private int height;
    private Scroller scroller;
    private int minValue;
    private int maxValue;
    private int itemWidth; //width between two items
    private int lastX; //X coordinate of the horizontal axis of the last touch
    private int contentWidth; //the width of the View content
    private ScrollListener listener; //listen to ScollView scroll events, providing the change of value.
    int position; //the current position
    private int lastPosition; //the position at the last move event
    int slotCount; //the position offset when nothing is scrolled

    public HorizontalScrollView(Context context) {
        super(context);
        readAttributes(null);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * With width 200, itemWidth 20, min 0 and max 200: count is 10, start is -210 and end is 10.
     * That gives 221 ticks at x = itemWidth * i, from -4200 to 200; the negative range shows once
     * scrollX goes below 0.
     */
    private void drawTicks(Canvas canvas) {
        int count = width / itemWidth;
        int startPosition = 0 - (maxValue - minValue + count);
        int endPosition = width / itemWidth;
        for (int i = startPosition; i <= endPosition; i++) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(DrawableRes.scaleTick);
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, itemWidth * i, getResources().getDimensionPixelOffset(DimenRes.tickTopOffset), null);
            }
        }
    }

    /**
     * Defaults are max 200, min 0 and itemWidth 20 px. When called from the constructors, width
     * and height still hold 0, so count is 0 and contentWidth is itemWidth * (max - min), 4000 px
     * with the defaults.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, attributeIds);
        maxValue = typedArray.getInteger(StyleableRes.HorizontalScrollView_maxValue, 200);
        minValue = typedArray.getInteger(StyleableRes.HorizontalScrollView_minValue, 0);
        itemWidth = typedArray.getDimensionPixelOffset(StyleableRes.HorizontalScrollView_itemWidth, 20);
        typedArray.recycle();
        scroller = new Scroller(getContext());
        int count = width / itemWidth;
        contentWidth = itemWidth * (maxValue - minValue) + count * 2;
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(contentWidth, height);
        setLayoutParams(layoutParams);
    }

    public final void scrollToValue(int value) {
        // Values outside min..max are ignored; computeScroll animates the move itself.
        if (value < minValue || value > maxValue) {
            return;
        }
        // onDraw reads value v at final X -v * itemWidth, so the scroll runs from the final X to
        // there. For example, final X 0 and value 5 gives -5 * 20 - 0 = -100 px.
        int scrollLength = -value * itemWidth - scroller.getFinalX();
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), scrollLength, 0);
    }

    public final void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setDither(true);
        drawTicks(canvas);
        // Rounds the final X to whole items and offsets it by slotCount. With width 200, itemWidth
        // 20 and max 200, slotCount is 210: final X -100 gives position 205 and value 200 - (205 -
        // 10) = 5, and final X 0 gives value 0. The listener is called on every such draw, even
        // when the value is unchanged.
        position = (int) Math.rint((double) scroller.getFinalX() / itemWidth) + slotCount;
        int value = maxValue - (position - width / itemWidth);
        if (listener != null && value >= minValue && value <= maxValue) {
            listener.onValueChanged(value);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        // Both start at maxValue + width / itemWidth, 210 in the example, which is the position at
        // final X 0.
        lastPosition = maxValue + width / itemWidth;
        slotCount = maxValue + width / itemWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (scroller != null) {
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                }
                lastX = x;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                int scrollX = lastX - x;
                // position comes from the last onDraw and lastPosition from the previous move, so
                // distance tells which way position went.
                int distance = position - lastPosition;
                if (distance < 0) {
                    // position width / itemWidth is where the value is maxValue (10 gives 200). At
                    // that point a rightward drag goes to View's own handling instead of
                    // scrolling.
                    if (position <= width / itemWidth && scrollX <= 0) {
                        result = super.onTouchEvent(event);
                        break;
                    }

                } else if (distance > 0 && (position >= maxValue + width / itemWidth && scrollX >= 0)) {
                    // position maxValue + width / itemWidth is where the value is minValue; a
                    // leftward drag at that point is not scrolled either.
                    result = super.onTouchEvent(event);
                    break;
                }
                // Each move extends from the final X, not the current X, so quick moves add up
                // before the animation catches up.
                scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), scrollX, 0);
                lastX = x;
                postInvalidate();
                lastPosition = position;
            }
            break;
            case MotionEvent.ACTION_UP: {
                // Clamps position to the range that maps to maxValue..minValue, then snaps final X
                // to a whole item: position 205 gives (205 - 210) * 20 = -100.
                if (position < width / itemWidth) {
                    position = width / itemWidth;
                }
                if (position > maxValue + width / itemWidth) {
                    position = maxValue + width / itemWidth;
                }
                int finalPosition = (position - slotCount) * itemWidth;
                scroller.setFinalX(finalPosition);
                postInvalidate();
            }
            break;
            default: {
                result = super.onTouchEvent(event);

            }
            break;
        }
        return result;
    }
}

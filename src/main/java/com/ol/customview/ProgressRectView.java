/*
 * Draws a step indicator: pageCount equal bars across the padded width with 4dp gaps between them.
 * Bars 1 to currentPage are white and the rest translucent white. setPageCount clamps the count to
 * at least 1 and redraws. setCurrentPage only stores the value, which shows at the next draw.
 */
package com.ol.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of pageCount bars, one a step; the bars up to the current page are filled.
 */
public class ProgressRectView extends View {
    private static final int GAP_DP = 4;
    private final Paint mDonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTodoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPageCount = 1;
    private int mCurrentPage;

    public ProgressRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDonePaint.setColor(Color.WHITE);
        mTodoPaint.setColor(0x4cffffff);
    }

    public void setPageCount(int pageCount) {
        // The floor of 1 keeps onDraw from dividing by zero.
        mPageCount = Math.max(1, pageCount);
        invalidate();
    }

    public int getPageCount() {
        return mPageCount;
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = GAP_DP * getResources().getDisplayMetrics().density;
        // For example, 300px of content at density 2 (an 8px gap) with 3 pages gives (300 - 16) /
        // 3 ≈ 94.7px per bar.
        float width = (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (mPageCount - 1)) / mPageCount;
        float left = getPaddingLeft();
        // i counts from 1, so currentPage 0 leaves every bar unfilled and currentPage 2 fills the
        // first two.
        for (int i = 1; i <= mPageCount; i++) {
            canvas.drawRect(left, getPaddingTop(), left + width, getHeight() - getPaddingBottom(),
                    i <= mCurrentPage ? mDonePaint : mTodoPaint);
            left += width + gap;
        }
    }
}

/*
 * Draws the bitmap stretched to its bounds with bitmap filtering; bounds start at the bitmap's own
 * size, and alpha and colour filter live on the single Paint each draw uses.
 */
package com.ol.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws an icon bitmap scaled into its bounds.
 */
public class FastBitmapDrawable extends Drawable {
	private final Bitmap mBitmap;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public FastBitmapDrawable(Bitmap bitmap) {
		mBitmap = bitmap;
		setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	public void draw(Canvas canvas) {
		// A null source rect takes the whole bitmap, so a 48-pixel bitmap in 96-pixel bounds is
		// drawn at double size.
		canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Reported translucent whatever the bitmap holds.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return mBitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmap.getHeight();
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
}

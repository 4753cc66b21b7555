package com.ol.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Renders the preview images of the edit-mode widget picker: the preview a widget names, drawn
 * from its package's resources and scaled down to fit the picker's cell, or, for a widget
 * without one, its icon over a box of the widget's span.
 */
public class WidgetPreviewLoader {
	private final Launcher mLauncher;
	private final IconCache mIconCache;
	private final int mCellWidth;
	private final int mCellHeight;
	private final int mPreviewBitmapWidth;
	private final int mPreviewBitmapHeight;

	public WidgetPreviewLoader(Launcher launcher, IconCache iconCache) {
		mLauncher = launcher;
		mIconCache = iconCache;
		DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
		int width = launcher.getResources().getDisplayMetrics().widthPixels;
		// The max guards against dividing by zero columns. For example, 1080 px over 4 columns
		// gives 270 px cells.
		mCellWidth = width / Math.max(1, grid.numColumns);
		// Falls back to square cells when the profile has no cell height.
		mCellHeight = grid.cellHeightPx > 0 ? grid.cellHeightPx : mCellWidth;
		mPreviewBitmapWidth = width / 2;
		// A preview may be at most half the screen wide and three cells tall.
		mPreviewBitmapHeight = mCellHeight * 3;
	}

	/** The widest preview for a widget spanX cells wide. */
	public int maxWidthForWidgetPreview(int spanX) {
		// For example, span 3 with 270 px cells on a 1080 px screen gives min(540, 810) = 540.
		return Math.min(mPreviewBitmapWidth, mCellWidth * spanX);
	}

	public int maxHeightForWidgetPreview() {
		return mPreviewBitmapHeight;
	}

	/**
	 * The preview of a system widget at most maxPreviewWidth wide; preScaledWidthOut, when
	 * given, gets its width before it was scaled down.
	 */
	public Bitmap generateWidgetPreview(AppWidgetProviderInfo info, int maxPreviewWidth,
										Bitmap preview, int[] preScaledWidthOut) {
		Drawable drawable = null;
		if (info.previewImage != 0) {
			drawable = mLauncher.getPackageManager().getDrawable(info.provider.getPackageName(),
					info.previewImage, null);
		}
		int[] span = Launcher.getSpanForWidget(mLauncher, info);
		// Without a preview image, the widget's icon is drawn in the span box instead.
		if (drawable == null && info.icon != 0) {
			drawable = mLauncher.getPackageManager().getDrawable(info.provider.getPackageName(), info.icon, null);
		}
		return renderPreview(drawable, info.previewImage != 0, span, maxPreviewWidth, preview, preScaledWidthOut);
	}

	/**
	 * The preview image previewImage of the package (this launcher's own for the built-in
	 * widgets), or a box of cellSpan cells when it has none, at most maxPreviewWidth wide.
	 */
	public static Bitmap generateWidgetPreview(PackageManager packageManager, String packageName,
											   int previewImage, int maxPreviewWidth, Bitmap preview,
											   int[] cellSpan) {
		Drawable drawable = previewImage != 0 ? packageManager.getDrawable(packageName, previewImage, null) : null;
		// Here isPreview means the drawable loaded, so a failed load falls back to the empty span
		// box.
		return renderPreview(drawable, drawable != null, cellSpan, maxPreviewWidth, preview, null);
	}

	private static Bitmap renderPreview(Drawable drawable, boolean isPreview, int[] span, int maxPreviewWidth,
										Bitmap preview, int[] preScaledWidthOut) {
		int width;
		int height;
		if (isPreview) {
			width = Math.max(1, drawable.getIntrinsicWidth());
			height = Math.max(1, drawable.getIntrinsicHeight());
		} else {
			// No preview: the widget's icon in the middle of a box of its span.
			int cell = Math.max(1, maxPreviewWidth / Math.max(1, span[0]));
			width = cell * span[0];
			height = cell * span[1];
		}
		// Reports the width before scaling, so a caller can tell how much the preview shrank.
		if (preScaledWidthOut != null) {
			preScaledWidthOut[0] = width;
		}
		// Only shrinks, never enlarges. For example, an 800x400 preview with a maximum of 540
		// scales by 0.675 to 540x270.
		float scale = width > maxPreviewWidth ? maxPreviewWidth / (float) width : 1f;
		int w = Math.max(1, (int) (width * scale));
		int h = Math.max(1, (int) (height * scale));
		// A bitmap passed in is drawn into instead of allocating a new one; drawing covers only w
		// by h.
		if (preview == null) {
			preview = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		if (isPreview) {
			renderDrawableToBitmap(drawable, preview, 0, 0, w, h);
		} else {
			Canvas c = new Canvas(preview);
			Paint p = new Paint();
			// A translucent white fill with a one-pixel white outline marks the span box.
			p.setColor(0x40FFFFFF);
			c.drawRect(0, 0, w, h, p);
			p.setStyle(Paint.Style.STROKE);
			p.setColor(Color.WHITE);
			// w - 1 and h - 1 keep the stroke's right and bottom edges inside the bitmap.
			c.drawRect(0, 0, w - 1, h - 1, p);
			if (drawable != null) {
				// The icon is half the box's shorter side, centred in the box.
				int size = Math.min(w, h) / 2;
				renderDrawableToBitmap(drawable, preview, (w - size) / 2, (h - size) / 2, size, size);
			}
		}
		return preview;
	}

	/** The preview of a shortcut-making activity: its full-size icon. */
	public Bitmap generateShortcutPreview(ResolveInfo info) {
		Drawable icon = mIconCache.getFullResIcon(info.activityInfo);
		// At least 1x1, because a drawable with no intrinsic size reports -1.
		Bitmap b = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()),
				Bitmap.Config.ARGB_8888);
		renderDrawableToBitmap(icon, b, 0, 0, b.getWidth(), b.getHeight());
		return b;
	}

	/** Draws the drawable into the bitmap at x, y, w by h. */
	public static void renderDrawableToBitmap(Drawable d, Bitmap bitmap, int x, int y, int w, int h) {
		if (bitmap != null) {
			Canvas c = new Canvas(bitmap);
			// The old bounds are restored afterwards, so a shared drawable keeps its own
			// placement.
			Rect oldBounds = d.copyBounds();
			d.setBounds(x, y, x + w, y + h);
			d.draw(c);
			d.setBounds(oldBounds);
			// Detaches the bitmap from the canvas once drawing is done.
			c.setBitmap(null);
		}
	}
}

package com.ol.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Shared helpers of the home screen.
 */
public final class Utilities {
	/** Icon edge in dp. */
	static final int ICON_SIZE_DP = 48;
	public static final boolean ATLEAST_MARSHMALLOW = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;

	public static int pxFromDp(float size, DisplayMetrics metrics) {
		// Rounded to the nearest pixel. For example, 5 dp at density 1.5 is 7.5, which gives 8.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics));
	}

	/**
	 * Draws the drawable into a square bitmap of the icon size, keeping its proportions.
	 */
	public static Bitmap createIconBitmap(Drawable icon, Context context) {
		// 48 dp, for example 144 px at density 3.
		int size = pxFromDp(ICON_SIZE_DP, context.getResources().getDisplayMetrics());
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		int w = icon.getIntrinsicWidth();
		int h = icon.getIntrinsicHeight();
		int width = size;
		int height = size;
		// A drawable with no intrinsic size reports -1 and fills the whole square.
		if (w > 0 && h > 0) {
			if (w > h) {
				// Wider than tall: full width with the height scaled. For example, a 200x100
				// drawable in 144 px becomes 144x72, drawn 36 px down.
				height = size * h / w;
			} else if (h > w) {
				width = size * w / h;
			}
		}
		int left = (size - width) / 2;
		int top = (size - height) / 2;
		icon.setBounds(left, top, left + width, top + height);
		icon.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * The icon bitmap as a drawable of the icon size; the padding (in dp) insets it within
	 * those bounds.
	 */
	public static Drawable createIconDrawable(Context context, Bitmap icon, int padding) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int size = pxFromDp(ICON_SIZE_DP, dm);
		int inset = pxFromDp(padding, dm);
		Drawable d = new BitmapDrawable(context.getResources(), icon);
		// Padding insets all four sides. For example, 4 dp at density 3 gives bounds 12 to 132 in
		// a 144 px box.
		d.setBounds(inset, inset, size - inset, size - inset);
		return d;
	}

	/** True where the system shows an on-screen navigation bar. */
	public static boolean hasNavBar(Resources res) {
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		// getIdentifier returns 0 when the resource is absent, which counts as no navigation bar.
		return id > 0 && res.getBoolean(id);
	}

	/** The height of the navigation bar in pixels, 0 where the system names none. */
	public static int getNavBarHeight(Resources res) {
		int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}

package com.facebook.ads.internal.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for the Facebook Audience Network SDK's internal image helper (not served): the SDK
 * builds its icons from embedded image data; here each is a plain placeholder, a filled circle in
 * the asset's colour, 16dp across.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    public static Bitmap loadBitmap(Context context, ImageAsset asset) {
        int size = Math.max(1, Math.round(16 * context.getResources().getDisplayMetrics().density));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(asset.color);
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return bitmap;
    }
}

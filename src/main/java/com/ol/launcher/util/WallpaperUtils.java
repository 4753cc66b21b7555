package com.ol.launcher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.WindowManager;

import com.ol.launcher.diytheme.util.DIYUtils;

/**
 * Wallpaper sizes and bitmaps of themes.
 */
public final class WallpaperUtils {

    private WallpaperUtils() {
    }

    /** The wallpaper size the home screen wants: two screens wide, one screen high. */
    public static PointF getWallpaperSuggest(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        // Portrait sizes whatever the rotation: the shorter side is the width. For example,
        // 1920x1080 in landscape gives a width of 1080 and a height of 1920, so the suggestion is
        // 2160x1920.
        int width = Math.min(size.x, size.y);
        int height = Math.max(size.x, size.y);
        return new PointF(width * 2, height);
    }

    /** Scales the bitmap to cover the size and cuts the middle out. */
    public static Bitmap cropWallpaperBitmap(Bitmap bitmap, PointF size) {
        if (bitmap == null) {
            return null;
        }
        int width = (int) size.x;
        int height = (int) size.y;
        // The larger ratio makes the scaled bitmap cover both sides. For example, a 1000x1000
        // bitmap into 2160x1920 scales by 2.16 and takes a 1000x889 middle strip, starting 55 px
        // from the top.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int srcWidth = Math.round(width / scale);
        int srcHeight = Math.round(height / scale);
        int left = (bitmap.getWidth() - srcWidth) / 2;
        int top = (bitmap.getHeight() - srcHeight) / 2;
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(bitmap, new Rect(left, top, left + srcWidth, top + srcHeight),
                new Rect(0, 0, width, height), null);
        return cropped;
    }

    /**
     * The wallpaper.jpg of the theme folder; without one, the current wallpaper when
     * useCurrent is set, else null.
     */
    public static Bitmap getWallpaperBitmap(Context context, String themeFileName, boolean useCurrent) {
        String path = FileUtil.THEME_FILE_PATH + themeFileName + "/wallpaper.jpg";
        Bitmap bitmap = null;
        // A null or empty name is checked before the file, so no file is read for it.
        if (themeFileName != null && themeFileName.length() > 0 && FileUtil.isExistsFile(path)) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        // Also reached when the theme file exists but fails to decode.
        if (bitmap == null && useCurrent) {
            bitmap = DIYUtils.getCurrentWallpaper(context);
        }
        return bitmap;
    }
}

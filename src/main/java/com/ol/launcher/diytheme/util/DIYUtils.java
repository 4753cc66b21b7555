/*
 * Helpers for DIY theme files and the device wallpaper. One saves a bitmap as a quality-90 JPEG,
 * one deletes a file tree depth-first, and one checks for a theme folder under
 * FileUtil.THEME_FILE_PATH. The wallpaper helpers read the current wallpaper as a bitmap, falling
 * back twice, or set a bitmap at a suggested size. The methods keep no state and do not depend on
 * each other, so they can be called in any order.
 */
package com.ol.launcher.diytheme.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ol.launcher.util.FileUtil;
import com.welrovan.ol.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files and wallpapers of DIY themes.
 */
public final class DIYUtils {

    private DIYUtils() {
    }

    /** Writes the bitmap as a JPEG named fileName into the folder, made if missing. */
    public static boolean saveImage(Bitmap bitmap, String dir, String fileName) {
        // A null bitmap returns false before any folder is created.
        if (bitmap == null) {
            return false;
        }
        File folder = new File(dir);
        // The mkdirs result is ignored. If the folder cannot be made, the FileOutputStream
        // constructor throws FileNotFoundException, an IOException, and the method returns false
        // below.
        folder.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, fileName));
            // Quality 90 is on the 0 to 100 JPEG scale. The stream truncates an existing file with
            // the same name, so saving overwrites it.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The close runs after the return value is already computed, and a failing close is
            // swallowed, so the compress result stands.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void delete(File file) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion. Children go first because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The delete result is ignored, so a failure anywhere in the tree is silent.
        file.delete();
    }

    /** True when the DIY theme's folder is there. */
    public static boolean checkLocalDIYThemeExists(String themeName) {
        // The name is appended to FileUtil.THEME_FILE_PATH with no separator added. A plain file
        // with that name gives false.
        return themeName != null && new File(FileUtil.THEME_FILE_PATH + themeName).isDirectory();
    }

    /** The wallpaper now set, or the launcher's own wallpaper where none can be read. */
    public static Bitmap getCurrentWallpaper(Context context) {
        Drawable drawable = null;
        try {
            // Any exception while reading leaves drawable null, which leads to the bundled
            // fallback below.
            drawable = WallpaperManager.getInstance(context).getDrawable();
        } catch (Exception e) {
        }
        // A bitmap-backed wallpaper is returned as it is, not copied.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn into a new ARGB_8888 bitmap at their intrinsic size. For
        // example, 1080x1920 takes 4 bytes per pixel, about 8.3 MB. A drawable reporting zero or
        // -1 for either size skips to the resource.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.native_wallpaper);
    }

    /** Sets the bitmap as wallpaper at the suggested size. */
    public static void realSetWallpaper(Context context, Bitmap bitmap, PointF size) {
        WallpaperManager manager = WallpaperManager.getInstance(context);
        try {
            // The size is cast to int, so 1440.7 becomes 1440. The dimensions are suggested before
            // the bitmap is set. Only IOException is caught here.
            manager.suggestDesiredDimensions((int) size.x, (int) size.y);
            manager.setBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Tests the launcher's wallpaper picker in edit mode and its transparent live wallpaper service.
 * The picker test opens edit mode with a long press on workspace page 0 and then picks the
 * wallpapers tab. After each step it lays the window out again, then reads each tile's
 * WallpaperItem type and label, page by page. The service test checks the live-wallpaper intent
 * and the service registration found by an intent query. It then runs the engine against
 * BitmapHolder, a SurfaceHolder that draws into a bitmap and records each posted canvas.
 */
package com.ol.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ol.launcher.EditModePagedView;
import com.ol.launcher.Launcher;
import com.ol.launcher.LauncherAppState;
import com.ol.launcher.setting.data.SettingData;
import com.ol.launcher.util.AppUtil;
import com.welrovan.ol.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * NATIVE graphics mode makes Bitmap and Canvas draw real pixels, which the transparency check on
 * the surface bitmap depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    @After
    public void tearDown() {
        // Resets the shared app state; each test builds its own launcher.
        LauncherAppState.getInstance().onTerminate();
    }

    /**
     * Lays out at 1080x1920, then drains the main looper so work posted by the previous step is
     * done before any views are looked up.
     */
    private static void layOut(Launcher launcher) {
        View root = launcher.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The wallpaper tiles of the picker's current page: type, then the name shown. */
    private static List<String> tiles(EditModePagedView picker) {
        List<String> tiles = new ArrayList<String>();
        // Reads only the current page, so the result changes after a page switch.
        ViewGroup page = (ViewGroup) picker.getPageAt(picker.getCurrentPage());
        for (int i = 0; i < page.getChildCount(); i++) {
            View tile = page.getChildAt(i);
            ImageView preview = (ImageView) tile.findViewById(R.id.widget_preview);
            // Fails the test if any tile has no preview image yet.
            assertNotNull(preview.getDrawable());
            // type is a number, so each entry reads like "48 System wallpapers".
            tiles.add(((WallpaperItem) tile.getTag()).type + " "
                    + ((TextView) tile.findViewById(R.id.widget_name)).getText());
        }
        return tiles;
    }

    @Test
    public void editModeShowsTheProvidersWallpapersThreeToAPage() {
        // The first-run welcome is turned off before the launcher is built.
        SettingData.setIsFirstRunWelcome(RuntimeEnvironment.getApplication(), false);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        layOut(launcher);
        // A long press on workspace page 0 opens edit mode.
        launcher.getCellLayout(-100L, 0).performLongClick();
        layOut(launcher);
        launcher.findViewById(R.id.edit_mode_tab_wallpapers).performClick();
        layOut(launcher);
        EditModePagedView picker = (EditModePagedView) launcher.findViewById(R.id.edit_mode_paged_view);
        // Four tiles, three to a page, give two pages.
        assertEquals(2, picker.getChildCount());
        assertEquals(Arrays.asList("48 System wallpapers", "49 Wallpaper apps", "50 Colour wallpaper"), tiles(picker));
        // snapToPage moves the picker; the following layOut lets it settle before the tiles are
        // read.
        picker.snapToPage(1);
        layOut(launcher);
        assertEquals(Arrays.asList("54 Transparent wallpaper"), tiles(picker));
    }

    @Test
    public void transparentWallpaperIsOfferedToTheSystemAndClearsItsSurface() {
        SettingData.setIsFirstRunWelcome(RuntimeEnvironment.getApplication(), false);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Expected to start the system's live-wallpaper change screen with this service
        // preselected through EXTRA_LIVE_WALLPAPER_COMPONENT.
        AppUtil.startLiveWallpaper(launcher, TransparentWpaperService.class);
        Intent preview = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        ComponentName service = preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(TransparentWpaperService.class.getName(), service.getClassName());

        // the system finds the wallpaper by its action, bound only with BIND_WALLPAPER
        List<ResolveInfo> found = launcher.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(launcher.getPackageName()),
                PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        assertEquals(service.getClassName(), found.get(0).serviceInfo.name);
        assertEquals("android.permission.BIND_WALLPAPER", found.get(0).serviceInfo.permission);
        // The wallpaper meta-data entry must be present on the service.
        assertNotNull(found.get(0).serviceInfo.metaData.get(WallpaperService.SERVICE_META_DATA));

        TransparentWpaperService wallpaper = Robolectric.setupService(TransparentWpaperService.class);
        WallpaperService.Engine engine = wallpaper.onCreateEngine();
        BitmapHolder holder = new BitmapHolder(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        holder.bitmap.eraseColor(Color.RED);
        // A 4x4 translucent surface whose bitmap starts out red; the engine is expected to clear
        // it.
        engine.onSurfaceChanged(holder, PixelFormat.TRANSLUCENT, 4, 4);
        // The centre pixel must be fully transparent after the draw.
        assertEquals(Color.TRANSPARENT, holder.bitmap.getPixel(2, 2));
        // One lock and post round is expected, so exactly one canvas is posted.
        assertEquals(1, holder.posted.size());
    }

    /** A wallpaper surface over a bitmap. */
    private static class BitmapHolder implements SurfaceHolder {
        final Bitmap bitmap;
        final List<Canvas> posted = new ArrayList<Canvas>();

        BitmapHolder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Each lock returns a new canvas over the same bitmap, so whatever the engine draws shows
         * up in bitmap.
         */
        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        /**
         * The dirty rect is ignored, and the whole bitmap stays drawable.
         */
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { posted.add(canvas); }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        /**
         * Reports the bitmap's own size as the frame, 4x4 in the test.
         */
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
        @Override public Surface getSurface() { return null; }
    }
}

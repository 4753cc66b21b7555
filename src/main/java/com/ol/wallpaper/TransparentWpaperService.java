/*
 * A live wallpaper that draws nothing visible. Each surface change, and each return to visibility,
 * locks the surface's canvas, erases every pixel and posts the frame. An empty surface lets
 * whatever lies beneath show through.
 */
package com.ol.wallpaper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The transparent live wallpaper (edit mode's wallpaper type 54): its engine clears its surface
 * to transparent each time the surface changes or the wallpaper shows again.
 */
public class TransparentWpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new TransparentEngine();
    }

    class TransparentEngine extends Engine {

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            draw(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                draw(getSurfaceHolder());
            }
        }

        private void draw(SurfaceHolder holder) {
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // CLEAR mode writes zero alpha to every pixel. A plain transparent fill would
                    // blend over the old pixels and leave them unchanged.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                }
            } finally {
                // Only a canvas that was actually locked is posted back, so a failed lock posts
                // nothing.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}

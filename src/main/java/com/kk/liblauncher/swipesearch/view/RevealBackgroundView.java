/*
 * Draws one filled circle centred on the top-right corner, with the view's diagonal times progress
 * as radius, so 0 shows nothing and 1 covers the whole view.
 */
package com.kk.liblauncher.swipesearch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The overlay's background, revealed as a circle growing from the top corner with the progress.
 */
public class RevealBackgroundView extends View {
   private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
   private float progress;

   public RevealBackgroundView(Context context, AttributeSet attrs) {
      super(context, attrs);
      paint.setColor(0xF0202124);
   }

   public void setProgress(float progress) {
      this.progress = progress;
      invalidate();
   }

   @Override
   protected void onDraw(Canvas canvas) {
      // The diagonal is the farthest any point lies from that corner; a 300x400 view gives 500, so
      // progress 0.5 draws a radius of 250.
      float radius = (float) Math.hypot(getWidth(), getHeight()) * progress;
      canvas.drawCircle(getWidth(), 0, radius, paint);
   }
}

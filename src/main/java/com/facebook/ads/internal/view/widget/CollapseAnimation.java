/*
 * Resizes the banner each frame using the widths and views of the ExpandAnimationListener held by
 * its CollapseRunnable, running the expansion in reverse.
 */
package com.facebook.ads.internal.view.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shrinks the banner back from its expanded width to its starting width, and the label to none.
 */
final class CollapseAnimation extends Animation {
   final CollapseRunnable runnable;

   CollapseAnimation(CollapseRunnable runnable) {
      this.runnable = runnable;
   }

   @Override
   protected final void applyTransformation(float interpolatedTime, Transformation t) {
      ExpandAnimationListener listener = this.runnable.listener;
      // At time 0 the width is endWidth and at 1 startWidth; endWidth 300 and startWidth 100 give
      // 200 at 0.5.
      int width = (int) (listener.endWidth + (listener.startWidth - listener.endWidth) * interpolatedTime);
      listener.banner.getLayoutParams().width = width;
      listener.banner.requestLayout();
      // The label gets the width past startWidth, 100 in that example, reaching 0 at the end.
      listener.banner.labelView.getLayoutParams().width = width - listener.startWidth;
      listener.banner.labelView.requestLayout();
   }

   @Override
   public final boolean willChangeBounds() {
      // True because the banner's layout width changes every frame.
      return true;
   }
}

/*
 * Interpolates the banner's layout width linearly each frame and gives the label the part past
 * startWidth, requesting layout on both.
 */
package com.facebook.ads.internal.view.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Widens the banner from startWidth to endWidth, and the label with it.
 */
final class ExpandAnimation extends Animation {
   final AdChoicesBanner banner;
   final int startWidth;
   final int endWidth;

   ExpandAnimation(AdChoicesBanner banner, int startWidth, int endWidth) {
      this.banner = banner;
      this.startWidth = startWidth;
      this.endWidth = endWidth;
   }

   @Override
   protected final void applyTransformation(float interpolatedTime, Transformation t) {
      // With startWidth 100 and endWidth 300, time 0.25 gives 150 and a label of 50.
      int width = (int) (this.startWidth + (this.endWidth - this.startWidth) * interpolatedTime);
      this.banner.getLayoutParams().width = width;
      this.banner.requestLayout();
      this.banner.labelView.getLayoutParams().width = width - this.startWidth;
      this.banner.labelView.requestLayout();
   }

   @Override
   public final boolean willChangeBounds() {
      // True because the banner's bounds change during the run.
      return true;
   }
}

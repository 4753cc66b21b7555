/*
 * Attached to the expand animation: at its end it posts a CollapseRunnable holding this listener,
 * from which the collapse reads the banner and widths.
 */
package com.facebook.ads.internal.view.widget;

import android.view.animation.Animation;

/**
 * Once the banner has expanded, it collapses again by itself 3 s later.
 */
final class ExpandAnimationListener implements Animation.AnimationListener {
   final AdChoicesBanner banner;
   final int endWidth;
   final int startWidth;

   /**
    * Takes endWidth before startWidth, the reverse of ExpandAnimation's order.
    */
   ExpandAnimationListener(AdChoicesBanner banner, int endWidth, int startWidth) {
      this.banner = banner;
      this.endWidth = endWidth;
      this.startWidth = startWidth;
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      this.banner.postDelayed(new CollapseRunnable(this), 3000L);
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }
}

/*
 * Collapses an expanded AdChoicesBanner with a 300 ms CollapseAnimation; clearing expanded first
 * makes a repeated run, or one after another collapse, do nothing.
 */
package com.facebook.ads.internal.view.widget;

import android.view.animation.Animation;

final class CollapseRunnable implements Runnable {
   final ExpandAnimationListener listener;

   CollapseRunnable(ExpandAnimationListener listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      if(this.listener.banner.expanded) {
         this.listener.banner.expanded = false;
         Animation animation = new CollapseAnimation(this);
         animation.setDuration(300L);
         animation.setFillAfter(true);
         this.listener.banner.startAnimation(animation);
      }

   }
}

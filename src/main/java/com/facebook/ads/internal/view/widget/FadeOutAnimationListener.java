/*
 * Listens to the fade of the visibility controller's target, reached through its FadeOutListener;
 * only onAnimationEnd acts.
 */
package com.facebook.ads.internal.view.widget;

import android.animation.Animator;
import android.view.View;

/**
 * At the end of the fade the target is GONE.
 */
final class FadeOutAnimationListener implements Animator.AnimatorListener {
   final FadeOutListener listener;

   FadeOutAnimationListener(FadeOutListener listener) {
      this.listener = listener;
   }

   @Override
   public final void onAnimationStart(Animator animation) {
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      // Also runs after a cancel, since Animator calls onAnimationEnd after onAnimationCancel, so
      // a stopped fade still leaves the target GONE.
      this.listener.visibilityController.target.setVisibility(View.GONE);
   }

   @Override
   public final void onAnimationCancel(Animator animation) {
   }

   @Override
   public final void onAnimationRepeat(Animator animation) {
   }
}

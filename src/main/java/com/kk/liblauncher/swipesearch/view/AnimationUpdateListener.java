/*
 * Passes each frame's animated value to the reveal background as its progress; the animator has to
 * produce floats, or the cast fails.
 */
package com.kk.liblauncher.swipesearch.view;

import android.animation.ValueAnimator;

/**
 * Grows the reveal with the show animation.
 */
final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   private final DrawerSearchView view;

   AnimationUpdateListener(DrawerSearchView view) {
      this.view = view;
   }

   @Override
   public void onAnimationUpdate(ValueAnimator animation) {
      view.revealBackground.setProgress((Float) animation.getAnimatedValue());
   }
}

package com.kk.liblauncher.swipesearch.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * After the overlay left the window: ready to show again.
 */
final class DetachListener extends AnimatorListenerAdapter {
   private final DrawerSearchView view;

   DetachListener(DrawerSearchView view) {
      this.view = view;
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      view.isClearing = false;
      view.setLayerType(0, null);
   }
}

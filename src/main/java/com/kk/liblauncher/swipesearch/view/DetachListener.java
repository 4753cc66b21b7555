/*
 * Ends a clear without closing the overlay: when the animation finishes it lowers isClearing and
 * removes the view's layer.
 */
package com.kk.liblauncher.swipesearch.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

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
      view.setLayerType(View.LAYER_TYPE_NONE, null);
   }
}

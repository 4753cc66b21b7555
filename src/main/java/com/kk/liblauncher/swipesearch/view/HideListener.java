package com.kk.liblauncher.swipesearch.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Closes the overlay once its content has faded out.
 */
final class HideListener extends AnimatorListenerAdapter {
   private final DrawerSearchView view;

   HideListener(DrawerSearchView view) {
      this.view = view;
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      view.isClearing = false;
      view.setLayerType(0, null);
      view.dismiss();
   }
}

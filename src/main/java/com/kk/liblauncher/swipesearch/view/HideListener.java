/*
 * When the fade ends it lowers isClearing and removes the layer, then dismisses; the flag is
 * cleared before dismiss runs.
 */
package com.kk.liblauncher.swipesearch.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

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
      view.setLayerType(View.LAYER_TYPE_NONE, null);
      view.dismiss();
   }
}

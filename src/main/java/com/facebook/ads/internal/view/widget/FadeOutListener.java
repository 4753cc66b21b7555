/*
 * Reacts to an animation event for the view held by a ViewVisibilityController: FADE_OUT mode
 * starts a slow fade, and any other mode hides the view at once.
 */
package com.facebook.ads.internal.view.widget;

import android.view.View;

import com.facebook.ads.internal.event.AdEvent;
import com.facebook.ads.internal.view.media.listener.AnimationEventListener;

final class FadeOutListener extends AnimationEventListener {
   final ViewVisibilityController visibilityController;

   FadeOutListener(ViewVisibilityController visibilityController) {
      this.visibilityController = visibilityController;
   }

   @Override
   public final void onEvent(AdEvent event) {
      // FADE_OUT fades to transparent over 2 s. The mode is overwritten with VISIBLE before the fade
      // starts.
      if(this.visibilityController.visibilityMode == VisibilityMode.FADE_OUT) {
         this.visibilityController.visibilityMode = VisibilityMode.VISIBLE;
         this.visibilityController.target.animate().alpha(0.0F).setDuration(2000L).setListener(new FadeOutAnimationListener(this));
      } else {
         // Drops every pending callback and message on the controller's handler and stops the
         // view's animation, so no delayed work or running animation acts on the view after it is
         // hidden.
         this.visibilityController.handler.removeCallbacksAndMessages(null);
         this.visibilityController.target.clearAnimation();
         this.visibilityController.target.setAlpha(0.0F);
         this.visibilityController.target.setVisibility(View.GONE);
      }

   }
}

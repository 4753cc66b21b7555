package com.facebook.ads.internal.view.widget;

import com.facebook.ads.internal.event.AdEvent;
import com.facebook.ads.internal.view.media.listener.ViewEventListener;

/**
 * When the ad finishes, the target is told to hide, by the controller's own event bus.
 */
final class FadeListener extends ViewEventListener {
   final ViewVisibilityController visibilityController;

   FadeListener(ViewVisibilityController visibilityController) {
      this.visibilityController = visibilityController;
   }

   @Override
   public final void onEvent(AdEvent event) {
      // With no controller the event is dropped and nothing hides.
      if (this.visibilityController.controller != null) {
         this.visibilityController.controller.getEventBus().post(new AdEvent(AdEvent.HIDE, 0));
      }
   }
}

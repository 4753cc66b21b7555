/*
 * Subscribes to TOUCH events; each one posts SHOW on the attached controller's event bus and, in
 * FADE_OUT mode, schedules a HIDE post on the controller's handler 2000 ms later.
 */
package com.facebook.ads.internal.view.widget;

import com.facebook.ads.internal.event.AdEvent;
import com.facebook.ads.internal.event.AdEventHandler;

/**
 * A touch on the ad shows the target; in FADE_OUT mode it is told to hide again 2 s later.
 */
final class AdEventHandlerImpl extends AdEventHandler {
   final ViewVisibilityController visibilityController;

   AdEventHandlerImpl(ViewVisibilityController visibilityController) {
      super(AdEvent.TOUCH);
      this.visibilityController = visibilityController;
   }

   @Override
   public final void onEvent(AdEvent event) {
      final ViewVisibilityController controller = this.visibilityController;
      // Nothing is posted before a controller is attached.
      if (controller.controller == null) {
         return;
      }
      controller.controller.getEventBus().post(new AdEvent(AdEvent.SHOW, 0));
      // The delayed runnable reads controller.controller when it fires, not when it is scheduled.
      if (controller.visibilityMode == VisibilityMode.FADE_OUT) {
         controller.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               controller.controller.getEventBus().post(new AdEvent(AdEvent.HIDE, 0));
            }
         }, 2000L);
      }
   }
}

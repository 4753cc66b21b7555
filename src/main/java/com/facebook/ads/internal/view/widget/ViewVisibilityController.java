/*
 * Drives the visibility and alpha of one target view from ad events. The constructor and bind both
 * apply the initial state for the given mode. attach registers four listeners on the controller's
 * event bus, and those listeners read and change the shared target, visibilityMode and handler.
 * FadeOutListener, for one, swaps FADE_OUT to VISIBLE and fades the target.
 */
package com.facebook.ads.internal.view.widget;

import android.annotation.TargetApi;
import android.os.Handler;
import android.view.View;

import com.facebook.ads.internal.event.AdEventHandler;
import com.facebook.ads.internal.view.AdViewContext;
import com.facebook.ads.internal.view.media.listener.AnimationEventListener;
import com.facebook.ads.internal.view.media.listener.VisibilityEventListener;
import com.facebook.ads.internal.view.media.listener.ViewEventListener;

@TargetApi(12)
public final class ViewVisibilityController implements AnimationTarget {
   /**
    * Bound to the Looper of the thread that builds the controller, which must have one;
    * FadeOutListener clears everything queued on it.
    */
   final Handler handler;
   AdViewContext controller;
   private final VisibilityEventListener showListener;
   private final AnimationEventListener fadeListener;
   View target;
   int visibilityMode;
   private final ViewEventListener changeListener;
   private final AdEventHandler adEventHandler;

   public ViewVisibilityController(View target, int visibilityMode) {
      this.showListener = new ShowListener(this);
      this.fadeListener = new FadeOutListener(this);
      this.changeListener = new FadeListener(this);
      this.adEventHandler = new AdEventHandlerImpl(this);
      this.target = target;
      this.visibilityMode = visibilityMode;
      this.handler = new Handler();
      // Cancels any animation left on the view so that an earlier animation no longer acts on it.
      this.target.clearAnimation();
      // HIDDEN starts transparent and GONE; every other mode starts opaque and VISIBLE.
      if(this.visibilityMode == VisibilityMode.HIDDEN) {
         this.target.setAlpha(0.0F);
         this.target.setVisibility(View.GONE);
      } else {
         this.target.setAlpha(1.0F);
         this.target.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public final void attach(AdViewContext controller) {
      controller.getEventBus().register(this.showListener);
      controller.getEventBus().register(this.fadeListener);
      controller.getEventBus().register(this.adEventHandler);
      controller.getEventBus().register(this.changeListener);
      this.controller = controller;
   }

   /**
    * Rebinds to another view and mode and applies the same initial state as the constructor;
    * listeners already registered by attach then act on the new target.
    */
   public final void bind(View target, int visibilityMode) {
      this.target = target;
      this.visibilityMode = visibilityMode;
      this.target.clearAnimation();
      if(this.visibilityMode == VisibilityMode.HIDDEN) {
         this.target.setAlpha(0.0F);
         this.target.setVisibility(View.GONE);
      } else {
         this.target.setAlpha(1.0F);
         this.target.setVisibility(View.VISIBLE);
      }

   }
}

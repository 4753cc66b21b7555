/*
 * Sets the CircleProgressView's durationSeconds to 0 on any event it receives, which makes
 * isFinished true once a controller is attached.
 */
package com.facebook.ads.internal.view.widget;

import com.facebook.ads.internal.event.AdEvent;
import com.facebook.ads.internal.view.media.listener.ViewEventListener;

final class ResetListener extends ViewEventListener {
   final CircleProgressView view;

   ResetListener(CircleProgressView view) {
      this.view = view;
   }

   @Override
   public final void onEvent(AdEvent event) {
      this.view.durationSeconds = 0;
   }
}

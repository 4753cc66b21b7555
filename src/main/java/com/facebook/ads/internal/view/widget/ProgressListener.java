package com.facebook.ads.internal.view.widget;

import com.facebook.ads.internal.event.AdEvent;
import com.facebook.ads.internal.view.media.listener.StateEventListener;

/**
 * Sets the time left from the play position (the event's value, in ms) and redraws the circle.
 */
final class ProgressListener extends StateEventListener {
   final CircleProgressView view;

   ProgressListener(CircleProgressView view) {
      this.view = view;
   }

   @Override
   public final void onEvent(AdEvent event) {
      // For 30 s and a position of 12500 ms, 17500 ms are left. A position past the duration gives
      // a negative value.
      this.view.remainingMillis.set(this.view.durationSeconds * 1000 - event.getValue());
      // postInvalidate, unlike invalidate, may be called off the UI thread.
      this.view.postInvalidate();
   }
}

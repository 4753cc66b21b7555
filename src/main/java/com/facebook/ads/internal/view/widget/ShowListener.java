package com.facebook.ads.internal.view.widget;

import android.view.View;

import com.facebook.ads.internal.event.AdEvent;
import com.facebook.ads.internal.view.media.listener.VisibilityEventListener;

/**
 * Shows the target at once: a pending fade is dropped, and the view is opaque and VISIBLE.
 */
final class ShowListener extends VisibilityEventListener {
   final ViewVisibilityController visibilityController;

   ShowListener(ViewVisibilityController visibilityController) {
      this.visibilityController = visibilityController;
   }

   @Override
   public final void onEvent(AdEvent event) {
      // Drops everything pending on this handler, so nothing posted earlier runs after the show.
      this.visibilityController.handler.removeCallbacksAndMessages(null);
      this.visibilityController.target.clearAnimation();
      // Cancelling runs the fade's end listener, which sets GONE. VISIBLE must be set after this,
      // or the view stays gone.
      this.visibilityController.target.animate().cancel();
      // A cancelled fade leaves alpha where it stopped.
      this.visibilityController.target.setAlpha(1.0F);
      this.visibilityController.target.setVisibility(View.VISIBLE);
   }
}

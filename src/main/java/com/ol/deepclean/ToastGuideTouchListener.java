package com.ol.deepclean;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any touch on the guide ends it and switches to the tip with the 15 s timeout.
 */
final class ToastGuideTouchListener implements View.OnTouchListener {
    final ToastAccessibilityGuide guide;

    ToastGuideTouchListener(ToastAccessibilityGuide guide) {
        this.guide = guide;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The guide's hide is only posted, so it runs on a later turn of the handler, after
        // showTip below has already run. The animation is stopped now, not at that later turn.
        if (guide.animatorSet.isRunning()) {
            guide.animatorSet.cancel();
        }
        // Removing this stops a queued start from restarting the animation after cancel.
        guide.handler.removeCallbacks(guide.startRunnable);
        // Remove hiding the tip runnable if touched.
        guide.handler.removeCallbacks(guide.hideTipRunnable);
        // Manually hide the guide.
        guide.handler.post(guide.hideGuideRunnable);
        // Reset the elapsed counter.
        guide.elapsed = 0;
        // Set the tip view display time to the timeout.
        guide.tipDisplayTime = guide.tipTimeout;
        // Show the tip.
        guide.showTip();
        // Consumes every touch so nothing reaches views under the guide.
        return true;
    }
}

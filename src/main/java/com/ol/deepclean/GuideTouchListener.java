/*
 * For any touch on the hand overlay, does what GuideCloseListener does for the close button: stops
 * the hand, switches to the tip window and schedules its removal 15 seconds later.
 */
package com.ol.deepclean;

import android.view.MotionEvent;
import android.view.View;

final class GuideTouchListener implements View.OnTouchListener {
    final AccessibilityGuide guide;

    GuideTouchListener(AccessibilityGuide guide) {
        this.guide = guide;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        if(this.guide.handAnimator.isRunning()) {
            this.guide.handAnimator.cancel();
        }

        this.guide.handler.removeCallbacks(this.guide.hideHandRunnable);
        this.guide.counter = 0;
        this.guide.hideHandGuide();

        try {
            if(!this.guide.tipShowing && this.guide.tipView.getParent() == null) {
                this.guide.windowManager.addView(this.guide.tipView, this.guide.tipParams);
            }
        } catch (Exception e) {
        }

        this.guide.handShowing = false;
        this.guide.tipShowing = true;
        if(this.guide.tipShowing) {
            this.guide.handler.postDelayed(this.guide.hideTipRunnable, 15000L);
        }

        // Returning true consumes the touch, so the hand window keeps receiving the rest of the
        // gesture.
        return true;
    }
}

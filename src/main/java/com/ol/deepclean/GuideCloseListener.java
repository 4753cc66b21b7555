/*
 * Close button on the hand overlay: stops the animation and any pending hand hide, removes the
 * hand window, attaches the tip if it is not already up, and posts hideTipRunnable to run after 15
 * seconds.
 */
package com.ol.deepclean;

import android.view.View;

final class GuideCloseListener implements View.OnClickListener {
    final AccessibilityGuide guide;

    GuideCloseListener(AccessibilityGuide guide) {
        this.guide = guide;
    }

    public final void onClick(View v) {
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
        // tipShowing was just set to true, so the 15-second hide is always scheduled.
        if(this.guide.tipShowing) {
            this.guide.handler.postDelayed(this.guide.hideTipRunnable, 15000L);
        }

    }
}

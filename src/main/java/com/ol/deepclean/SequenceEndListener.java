package com.ol.deepclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** After each round the hand starts over after a pause; after six rounds the hand overlay goes. */
final class SequenceEndListener extends AnimatorListenerAdapter {
    final AccessibilityGuide guide;

    SequenceEndListener(AccessibilityGuide guide) {
        this.guide = guide;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // If the hand was hidden mid-round, nothing more is scheduled and the loop stops.
        if (!guide.handShowing) {
            return;
        }
        // Rounds one to five replay after 500 ms; the sixth posts the hide.
        if (++guide.counter < 6) {
            guide.handler.postDelayed(guide.handRunnable, 500L);
        } else {
            guide.handler.post(guide.hideHandRunnable);
        }
    }
}

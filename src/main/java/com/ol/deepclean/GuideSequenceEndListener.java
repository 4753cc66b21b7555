package com.ol.deepclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** After each round the guide starts over after a pause, repeatCount rounds in all. */
final class GuideSequenceEndListener extends AnimatorListenerAdapter {
    final ToastAccessibilityGuide guide;

    GuideSequenceEndListener(ToastAccessibilityGuide guide) {
        this.guide = guide;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // elapsed counts finished rounds and showGuide resets it to 0, so repeatCount 6 plays six
        // rounds.
        if (++guide.elapsed < guide.repeatCount) {
            guide.handler.postDelayed(guide.startRunnable, guide.pauseDuration);
        }
    }
}

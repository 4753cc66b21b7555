/*
 * After the completion icon has faded in, shows the circle again, zeroes the step count and resets
 * the circle, then starts ProgressRunnable's loop one second later.
 */
package com.ol.deepclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class AnimationEndListener extends AnimatorListenerAdapter {
    final DeepCleanFragment fragment;

    AnimationEndListener(DeepCleanFragment fragment) {
        this.fragment = fragment;
    }

    public final void onAnimationEnd(Animator animation) {
        this.fragment.circleView.setAlpha(1.0F);
        this.fragment.progressCounter = 0;
        this.fragment.circleView.reset();
        this.fragment.circleView.postDelayed(this.fragment.progressRunnable, 1000L);
    }
}

package com.ol.deepclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.DisplayMetrics;
import android.view.View;

import com.ol.launcher.Utilities;

/** End of the scroll-up phase: the scrolling hand goes, the hand that flips the switch comes in below it. */
final class HandScrollEndListener extends AnimatorListenerAdapter {
    final AccessibilityGuide guide;
    final DisplayMetrics dm;

    HandScrollEndListener(AccessibilityGuide guide, DisplayMetrics dm) {
        this.guide = guide;
        this.dm = dm;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        guide.handToScrollView.setVisibility(View.INVISIBLE);
        guide.handImage.setTranslationX(0F);
        // The switch hand starts 60 dp lower than its resting line, then becomes visible.
        guide.handImage.setTranslationY(Utilities.pxFromDp(60F, dm));
        guide.handImage.setVisibility(View.VISIBLE);
    }
}

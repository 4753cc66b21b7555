package com.ol.deepclean;

import android.view.View;

/** Plays the hand animation again from its start, while the hand guide is up. */
final class HandRunnable implements Runnable {
    final AccessibilityGuide guide;

    HandRunnable(AccessibilityGuide guide) {
        this.guide = guide;
    }

    @Override
    public void run() {
        // If the hand guide was hidden meanwhile, this pending replay does nothing.
        if (guide.handShowing) {
            guide.handToScrollView.setVisibility(View.VISIBLE);
            // Positions and the switch are reset first, so every round starts from the same
            // picture.
            guide.handToScrollView.setTranslationY(0F);
            guide.handPressedImage.setTranslationY(0F);
            guide.handImage.setVisibility(View.INVISIBLE);
            guide.handImage.setTranslationX(0F);
            guide.guideSwitch.setSwitchOn(false);
            guide.handAnimator.start();
        }
    }
}

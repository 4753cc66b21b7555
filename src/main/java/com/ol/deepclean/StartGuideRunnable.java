/*
 * Puts the toast guide back in its first frame and replays animatorSet; GuideSequenceEndListener
 * posts it again after each pause until repeatCount rounds have run.
 */
package com.ol.deepclean;

import android.view.View;

/** Shows the guide and plays its animation from the start. */
final class StartGuideRunnable implements Runnable {
    final ToastAccessibilityGuide guide;

    StartGuideRunnable(ToastAccessibilityGuide guide) {
        this.guide = guide;
    }

    @Override
    public void run() {
        guide.guideView.setVisibility(View.VISIBLE);
        guide.handToScrollView.setVisibility(View.VISIBLE);
        guide.handToScrollView.setTranslationY(0F);
        guide.pressedHandImage.setTranslationY(0F);
        // The switching hand stays hidden until GuideScrollEndListener shows it, and the switch
        // starts off so HandAnimEndListener can flip it.
        guide.handImage.setVisibility(View.INVISIBLE);
        guide.handImage.setTranslationX(0F);
        guide.guideSwitch.setSwitchOn(false);
        guide.animatorSet.start();
    }
}

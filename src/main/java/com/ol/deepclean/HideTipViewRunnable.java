package com.ol.deepclean;

/** The tip's 15 seconds are over: it goes. */
final class HideTipViewRunnable implements Runnable {
    final AccessibilityGuide guide;

    HideTipViewRunnable(AccessibilityGuide guide) {
        this.guide = guide;
    }

    @Override
    public void run() {
        // Closes the tip without bringing back the hand, unlike TipShowListener.
        guide.hideTipView();
    }
}

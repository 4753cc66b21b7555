package com.ol.deepclean;

/** The tip's time is over: it goes. */
final class HideTipRunnable implements Runnable {
    final AccessibilityGuide2 guide;

    HideTipRunnable(AccessibilityGuide2 guide) {
        this.guide = guide;
    }

    @Override
    public void run() {
        guide.hideTip();
    }
}

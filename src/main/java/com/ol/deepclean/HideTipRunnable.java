package com.ol.deepclean;

/** The tip's time is over: it goes. */
final class HideTipRunnable implements Runnable {
    final ToastAccessibilityGuide guide;

    HideTipRunnable(ToastAccessibilityGuide guide) {
        this.guide = guide;
    }

    @Override
    public void run() {
        // Posted by showTip only when tipDisplayTime is above 0.
        guide.hideTip();
    }
}

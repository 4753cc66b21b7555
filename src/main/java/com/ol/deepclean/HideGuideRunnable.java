package com.ol.deepclean;

/** Takes the guide away. */
final class HideGuideRunnable implements Runnable {
    final AccessibilityGuide2 guide;

    HideGuideRunnable(AccessibilityGuide2 guide) {
        this.guide = guide;
    }

    @Override
    public void run() {
        guide.hideGuide();
    }
}

/*
 * Wraps hideGuide in a Runnable, so the hide can be posted to a Handler and removed again.
 */
package com.ol.deepclean;

/** Takes the guide away. */
final class HideGuideRunnable implements Runnable {
    final ToastAccessibilityGuide guide;

    HideGuideRunnable(ToastAccessibilityGuide guide) {
        this.guide = guide;
    }

    @Override
    public void run() {
        guide.hideGuide();
    }
}

/*
 * Wraps hideHandGuide in a Runnable; SequenceEndListener posts it once six rounds of the hand
 * animation have ended.
 */
package com.ol.deepclean;

/** Takes the hand overlay away. */
final class HideHandRunnable implements Runnable {
    final AccessibilityGuide guide;

    HideHandRunnable(AccessibilityGuide guide) {
        this.guide = guide;
    }

    @Override
    public void run() {
        guide.hideHandGuide();
    }
}

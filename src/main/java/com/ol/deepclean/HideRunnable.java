/*
 * DialogEnableListener posts this 15 seconds after opening the accessibility settings to remove
 * the guide it showed.
 */
package com.ol.deepclean;

/** Takes the accessibility guide off the screen. */
final class HideRunnable implements Runnable {
    final DeepCleanFragment fragment;

    HideRunnable(DeepCleanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Checks the two guides in the same order as showing them, so the one that was shown is
        // the one hidden.
        if (fragment.guide != null) {
            fragment.guide.hideHandGuide();
        } else if (fragment.guideFallback != null) {
            fragment.guideFallback.hideGuide();
        }
    }
}

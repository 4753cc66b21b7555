/*
 * Handles the tip's close button: it only hides the tip view, unlike TipShowListener, which also
 * brings the hand guide back.
 */
package com.ol.deepclean;

import android.view.View;

/** The tip's close button. */
final class TipCloseListener implements View.OnClickListener {
    final AccessibilityGuide guide;

    TipCloseListener(AccessibilityGuide guide) {
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {
        guide.hideTipView();
    }
}

package com.ol.deepclean;

import android.view.View;

/** A tap on the tip shows the hand again. */
final class TipShowListener implements View.OnClickListener {
    final AccessibilityGuide guide;

    TipShowListener(AccessibilityGuide guide) {
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {
        // The tip closes before the hand overlay comes back.
        guide.hideTipView();
        guide.showHandGuide();
    }
}

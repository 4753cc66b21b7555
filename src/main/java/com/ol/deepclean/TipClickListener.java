package com.ol.deepclean;

import android.view.View;

/** A tap on the tip shows the guide again. */
final class TipClickListener implements View.OnClickListener {
    final ToastAccessibilityGuide guide;

    TipClickListener(ToastAccessibilityGuide guide) {
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {
        // The tip goes first, so tip and guide are not shown together.
        guide.hideTip();
        guide.showGuide();
    }
}

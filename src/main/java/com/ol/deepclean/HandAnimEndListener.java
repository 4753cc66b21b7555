/*
 * Once the hand's move ends, this turns the guide's switch on, so the switch flips only after the
 * hand has reached it.
 */
package com.ol.deepclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** End of the hand's move to the switch: the switch flips on. */
final class HandAnimEndListener extends AnimatorListenerAdapter {
    final ToastAccessibilityGuide guide;
    final DisplayMetrics dm;
    final Resources res;

    HandAnimEndListener(ToastAccessibilityGuide guide, DisplayMetrics dm, Resources res) {
        this.guide = guide;
        this.dm = dm;
        this.res = res;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // StartGuideRunnable turns this switch off before each round, so every round shows the
        // flip again.
        guide.guideSwitch.setSwitchOn(true);
    }
}

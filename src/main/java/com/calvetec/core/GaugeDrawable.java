package com.calvetec.core;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/** The cooler's gauge: the dial, shown from the bottom up to its level. */
public class GaugeDrawable extends ClipDrawable {
    /**
     * Level 0 hides the dial, 10000 shows it whole, and 5000 shows its lower half.
     */
    public GaugeDrawable(Drawable dial) {
        super(dial, Gravity.BOTTOM, ClipDrawable.VERTICAL);
    }
}

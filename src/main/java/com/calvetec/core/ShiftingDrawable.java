package com.calvetec.core;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/** The home screen's shifting light: the drawable shown from the left up to its level. */
public class ShiftingDrawable extends ClipDrawable {
    /**
     * Level 0 hides it, 10000 shows it whole, and 2500 shows its left quarter.
     */
    public ShiftingDrawable(Drawable drawable) {
        super(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
    }
}

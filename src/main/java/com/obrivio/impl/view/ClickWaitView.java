package com.obrivio.impl.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The full-screen wait view shown while an ad click resolves: a spinner in the middle.
 */
public class ClickWaitView extends FrameLayout {

    public ClickWaitView(Context context) {
        super(context);
        // The background is transparent, so only the spinner is drawn over the screen.
        setBackgroundColor(Color.TRANSPARENT);
        // The spinner keeps its natural size, centered.
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}

package com.ol.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A plain dialog around one view.
 */
public class CustomAlertDialog extends Dialog {
    private final FrameLayout mContent;

    public CustomAlertDialog(Context context) {
        super(context);
        // Must come before setContentView, as window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContent = new FrameLayout(context);
        setContentView(mContent);
    }

    /** Shows the view, wrapped; its layout params can be changed after this call. */
    public void setView(View view) {
        // One view at a time: an earlier view is replaced.
        mContent.removeAllViews();
        mContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}

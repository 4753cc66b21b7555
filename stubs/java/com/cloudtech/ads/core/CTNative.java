package com.cloudtech.ads.core;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the CloudTech ("yeah") ad SDK's base ad view (not served). A click on it is a
 * click on the ad, reported to the listener the SDK was given.
 */
public class CTNative extends FrameLayout {
    private MultiAdsEventListener mListener;

    public CTNative(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (mListener != null) {
                    mListener.onAdviewClicked(CTNative.this);
                }
            }
        });
    }

    public void setAdsEventListener(MultiAdsEventListener listener) {
        mListener = listener;
    }
}

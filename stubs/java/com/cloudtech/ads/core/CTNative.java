package com.cloudtech.ads.core;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the CloudTech ("yeah") ad SDK's base ad view (not served). A click on it is a
 * click on the ad, reported to the SDK's ad event listener (CTService).
 */
public class CTNative extends FrameLayout {
    public CTNative(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                MultiAdsEventListener listener = CTService.getAdsEventListener();
                if (listener != null) {
                    listener.onAdviewClicked(CTNative.this);
                }
            }
        });
    }
}

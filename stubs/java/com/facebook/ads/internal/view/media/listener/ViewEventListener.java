package com.facebook.ads.internal.view.media.listener;

import com.facebook.ads.internal.event.AdEvent;
import com.facebook.ads.internal.event.AdEventHandler;

/**
 * Stand-in for the Facebook Audience Network SDK's internal listener (not served): handles the
 * events of the end of the ad ({@link AdEvent#COMPLETE}).
 */
public abstract class ViewEventListener extends AdEventHandler {
    protected ViewEventListener() {
        super(AdEvent.COMPLETE);
    }

    @Override
    public abstract void onEvent(AdEvent event);
}

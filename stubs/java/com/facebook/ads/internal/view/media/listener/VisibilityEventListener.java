package com.facebook.ads.internal.view.media.listener;

import com.facebook.ads.internal.event.AdEvent;
import com.facebook.ads.internal.event.AdEventHandler;

/**
 * Stand-in for the Facebook Audience Network SDK's internal listener (not served): handles the
 * events of showing the controls ({@link AdEvent#SHOW}).
 */
public abstract class VisibilityEventListener extends AdEventHandler {
    protected VisibilityEventListener() {
        super(AdEvent.SHOW);
    }

    @Override
    public abstract void onEvent(AdEvent event);
}

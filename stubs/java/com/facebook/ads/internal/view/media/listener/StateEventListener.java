package com.facebook.ads.internal.view.media.listener;

import com.facebook.ads.internal.event.AdEvent;
import com.facebook.ads.internal.event.AdEventHandler;

/**
 * Stand-in for the Facebook Audience Network SDK's internal listener (not served): handles the
 * events of the play position ({@link AdEvent#PROGRESS}).
 */
public abstract class StateEventListener extends AdEventHandler {
    protected StateEventListener() {
        super(AdEvent.PROGRESS);
    }

    @Override
    public abstract void onEvent(AdEvent event);
}

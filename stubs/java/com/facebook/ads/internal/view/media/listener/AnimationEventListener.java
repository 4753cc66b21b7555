package com.facebook.ads.internal.view.media.listener;

import com.facebook.ads.internal.event.AdEvent;
import com.facebook.ads.internal.event.AdEventHandler;

/**
 * Stand-in for the Facebook Audience Network SDK's internal listener (not served): handles the
 * events of hiding the controls ({@link AdEvent#HIDE}).
 */
public abstract class AnimationEventListener extends AdEventHandler {
    protected AnimationEventListener() {
        super(AdEvent.HIDE);
    }

    @Override
    public abstract void onEvent(AdEvent event);
}

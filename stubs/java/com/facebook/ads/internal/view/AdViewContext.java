package com.facebook.ads.internal.view;

import com.facebook.ads.internal.event.EventBus;

/**
 * Stand-in for the Facebook Audience Network SDK's internal ad-view controller (not served): the
 * event bus that the views attached to it listen on.
 */
public class AdViewContext {
    private final EventBus eventBus = new EventBus();

    public EventBus getEventBus() {
        return eventBus;
    }
}

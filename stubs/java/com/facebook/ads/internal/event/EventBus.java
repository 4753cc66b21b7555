package com.facebook.ads.internal.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook Audience Network SDK's internal event bus (not served): hands each
 * posted event to the handlers registered for its type, in the order they registered.
 */
public final class EventBus {
    private final List<AdEventHandler> handlers = new ArrayList<>();

    public void register(AdEventHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void post(AdEvent event) {
        for (AdEventHandler handler : new ArrayList<>(handlers)) {
            if (handler.getEventType() == event.getType()) {
                handler.onEvent(event);
            }
        }
    }
}

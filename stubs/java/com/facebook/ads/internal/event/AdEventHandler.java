package com.facebook.ads.internal.event;

/**
 * Stand-in for the Facebook Audience Network SDK's internal event handler (not served): handles
 * the events of one type that the event bus delivers.
 */
public abstract class AdEventHandler {
    private final int eventType;

    protected AdEventHandler(int eventType) {
        this.eventType = eventType;
    }

    public final int getEventType() {
        return eventType;
    }

    public abstract void onEvent(AdEvent event);
}

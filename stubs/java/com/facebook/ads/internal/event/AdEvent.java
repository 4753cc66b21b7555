package com.facebook.ads.internal.event;

/**
 * Stand-in for the Facebook Audience Network SDK's internal event (not served): one event of an
 * ad view, of a type, with a value (the play position in ms for {@link #PROGRESS}).
 */
public class AdEvent {
    /** The play position moved. */
    public static final int PROGRESS = 1;
    /** The ad finished. */
    public static final int COMPLETE = 2;
    /** Controls are to show. */
    public static final int SHOW = 3;
    /** Controls are to hide. */
    public static final int HIDE = 4;
    /** The ad view was touched. */
    public static final int TOUCH = 5;

    private final int type;
    private final int value;

    public AdEvent(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}

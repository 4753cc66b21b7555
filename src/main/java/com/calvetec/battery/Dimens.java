package com.calvetec.battery;

/** The battery saver's dimen resources under the names its screens use (R.dimen). */
public final class Dimens {
    /**
     * Holds the R value itself, so renaming the resource changes only the right side.
     */
    public static final int expandedMargin = R.dimen.expandedMargin;
}

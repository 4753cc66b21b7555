package com.obrivio.impl.util;

/**
 * Ids read when the click overlay is added. The app uses none.
 */
public final class OverlayIds {
    /**
     * Empty, so a loop over the ids does nothing.
     */
    public static int[] ids = {};
}

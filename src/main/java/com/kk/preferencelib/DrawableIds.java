/*
 * Republishes three drawable resource IDs from R as public constants of a final holder class.
 */
package com.kk.preferencelib;

public final class DrawableIds {

    public static final int mainHeaderBgTwo = R.drawable.main_header_bg_two;

    public static final int mainTile7 = R.drawable.main_tile_7;

    public static final int mainTile23 = R.drawable.main_tile_23;
}

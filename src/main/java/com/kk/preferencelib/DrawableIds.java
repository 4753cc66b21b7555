package com.kk.preferencelib;

public final class DrawableIds {

    public static final int drawableIdOne = R.drawable.main_header_bg_two;

    public static final int drawableIdTwo = R.drawable.main_tile_7;

    public static final int drawableIdThree = R.drawable.main_tile_23;
}

/*
 * Three int constants; as compile-time constants, callers inline their values.
 */
package com.kk.liblauncher.swipesearch;

public final class LayoutIds {
   public static final int iconRes = 2130968607;
   public static final int layoutRes = 2130968634;
   public static final int rowRes = 2130968884;
}

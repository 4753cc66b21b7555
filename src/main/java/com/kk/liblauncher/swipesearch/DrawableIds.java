/*
 * One int constant, set in a static block, so callers read it at runtime.
 */
package com.kk.liblauncher.swipesearch;

public final class DrawableIds {
   public static final int iconResId;

   static {
      iconResId = 2130837955;
   }
}

package com.facebook.ads.internal.view.widget;

/**
 * Modes of {@link ViewVisibilityController}: HIDDEN starts hidden; FADE_OUT fades out when told
 * to hide; any other value shows at once and hides at once.
 */
public final class VisibilityMode {
   /**
    * Plain ints, not an enum. Any value other than 1 and 2 acts as VISIBLE.
    */
   public static final int VISIBLE = 0;
   public static final int HIDDEN = 1;
   public static final int FADE_OUT = 2;

   private VisibilityMode() {
   }
}

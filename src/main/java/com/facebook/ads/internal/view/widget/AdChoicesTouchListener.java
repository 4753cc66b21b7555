/*
 * Handles presses on an AdChoicesBanner: a collapsed banner is widened with an ExpandAnimation,
 * and an expanded one opens its clickURL.
 */
package com.facebook.ads.internal.view.widget;

import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.facebook.ads.internal.util.IntentUtils;

final class AdChoicesTouchListener implements View.OnTouchListener {
   final AdChoicesBanner banner;

   AdChoicesTouchListener(AdChoicesBanner banner) {
      this.banner = banner;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      boolean handled = false;
      // Only presses are handled, and every press is consumed.
      if(event.getAction() == MotionEvent.ACTION_DOWN) {
         if(this.banner.expanded) {
            if(!TextUtils.isEmpty(this.banner.clickURL)) {
               IntentUtils.openUri(this.banner.getContext(), Uri.parse(this.banner.clickURL), this.banner.targetURL);
            }
         } else {
            // widen the banner by the label's width
            Paint paint = new Paint();
            paint.setTextSize(this.banner.labelView.getTextSize());
            // Label text width at the label's current text size plus 4dp; with density 2 and a 56
            // px text, 64 px is added, so a 40 px banner animates to 104 px.
            int labelWidth = Math.round(paint.measureText(this.banner.label) + 4.0F * this.banner.displayMetrics.density);
            int startWidth = this.banner.getWidth();
            int endWidth = labelWidth + startWidth;
            // Set before the animation starts, so a press during the 300 ms widening already opens
            // the URL.
            this.banner.expanded = true;
            Animation animation = new ExpandAnimation(this.banner, startWidth, endWidth);
            animation.setAnimationListener(new ExpandAnimationListener(this.banner, endWidth, startWidth));
            animation.setDuration(300L);
            // Keeps the animation's final state applied once it ends, instead of reverting to the
            // start.
            animation.setFillAfter(true);
            this.banner.startAnimation(animation);
         }

         handled = true;
      }

      return handled;
   }
}

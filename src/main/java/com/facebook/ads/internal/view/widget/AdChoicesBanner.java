/*
 * A compact ad-choices badge: a rounded, partly transparent black RelativeLayout holding a 16dp
 * icon and a single-line label that starts with zero width. The constructor converts every dp size
 * with the screen density. It installs an AdChoicesTouchListener that shares the package-private
 * fields: the first press widens the banner to reveal the label, and later presses open clickURL.
 * The expanded flag is the state that the touch and collapse handlers read and flip.
 */
package com.facebook.ads.internal.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.internal.util.ImageAsset;
import com.facebook.ads.internal.util.ImageUtils;

public final class AdChoicesBanner extends RelativeLayout {
   final DisplayMetrics displayMetrics;
   final String label;
   final String clickURL;
   TextView labelView;
   final String targetURL;
   /**
    * True while the label is shown; starts false, is set by the touch listener before the widening
    * animation, and is cleared by CollapseRunnable.
    */
   boolean expanded;
   private ImageView icon;

   public AdChoicesBanner(Context context, String label, String clickURL, float[] cornerRadii, String targetURL) {
      super(context);
      this.expanded = false;
      this.label = label;
      this.clickURL = clickURL;
      this.targetURL = targetURL;
      this.displayMetrics = context.getResources().getDisplayMetrics();
      GradientDrawable background = new GradientDrawable();
      background.setColor(Color.BLACK);
      background.setAlpha(178);
      // cornerRadii must hold at least four dp values, one per corner; each becomes an x/y pair in
      // pixels, the eight-value layout GradientDrawable expects. With density 2, a radius of 5
      // gives 10 px on both axes.
      float[] radii = new float[]{
            cornerRadii[0] * this.displayMetrics.density, cornerRadii[0] * this.displayMetrics.density,
            cornerRadii[1] * this.displayMetrics.density, cornerRadii[1] * this.displayMetrics.density,
            cornerRadii[2] * this.displayMetrics.density, cornerRadii[2] * this.displayMetrics.density,
            cornerRadii[3] * this.displayMetrics.density, cornerRadii[3] * this.displayMetrics.density};
      background.setCornerRadii(radii);
      // setBackground exists only from API 16; older versions fall back to the deprecated
      // setBackgroundDrawable.
      if(Build.VERSION.SDK_INT >= 16) {
         this.setBackground(background);
      } else {
         this.setBackgroundDrawable(background);
      }

      this.setOnTouchListener(new AdChoicesTouchListener(this));
      Context viewContext = this.getContext();
      this.icon = new ImageView(viewContext);
      this.icon.setImageBitmap(ImageUtils.loadBitmap(viewContext, ImageAsset.IC_AD_CHOICES));
      this.addView(this.icon);
      RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(Math.round(16.0F * this.displayMetrics.density), Math.round(16.0F * this.displayMetrics.density));
      iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      iconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
      iconParams.setMargins(Math.round(4.0F * this.displayMetrics.density), Math.round(2.0F * this.displayMetrics.density), Math.round(2.0F * this.displayMetrics.density), Math.round(2.0F * this.displayMetrics.density));
      this.icon.setLayoutParams(iconParams);
      this.labelView = new TextView(this.getContext());
      this.addView(this.labelView);
      RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      // Zero width keeps the label hidden beside the icon until the banner is widened; the 20dp
      // left margin places it after the icon's 4dp margin plus 16dp width.
      labelParams.width = 0;
      labelParams.leftMargin = (int)(20.0F * this.displayMetrics.density);
      labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      labelParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
      this.labelView.setLayoutParams(labelParams);
      this.labelView.setSingleLine();
      this.labelView.setText(this.label);
      this.labelView.setTextSize(10.0F);
      this.labelView.setTextColor(-4341303);
      this.setMinimumWidth(Math.round(20.0F * this.displayMetrics.density));
      this.setMinimumHeight(Math.round(18.0F * this.displayMetrics.density));
   }
}

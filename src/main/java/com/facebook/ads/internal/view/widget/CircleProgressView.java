/*
 * A countdown dial: a light grey disc with a coloured pie slice showing the share of
 * durationSeconds still left in remainingMillis, replaced by a cross once remainingMillis reaches
 * zero. attach stores the controller and registers a ProgressListener and a ResetListener on its
 * event bus; ResetListener zeroes durationSeconds. isFinished depends on that controller, so it
 * stays false until attach has run.
 */
package com.facebook.ads.internal.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.facebook.ads.internal.view.AdViewContext;
import com.facebook.ads.internal.view.media.listener.StateEventListener;
import com.facebook.ads.internal.view.media.listener.ViewEventListener;

import java.util.concurrent.atomic.AtomicInteger;

public final class CircleProgressView extends View implements AnimationTarget {
   private final Paint circlePaint;
   private final Paint crossPaint;
   /**
    * Starts at 0, so a fresh view draws the cross until a positive value is stored.
    */
   final AtomicInteger remainingMillis;
   int durationSeconds;
   AdViewContext controller;
   private final RectF arcBounds;
   private final Paint arcPaint;
   private final StateEventListener progressListener;
   private final ViewEventListener resetListener;

   /**
    * True only with a controller attached and either a duration of zero or less or remainingMillis
    * below zero; exactly 0 remaining does not count as finished here, although onDraw already
    * shows the cross.
    */
   public final boolean isFinished() {
      boolean finished = false;
      if(this.controller != null) {
         if(this.durationSeconds <= 0) {
            finished = true;
         } else if(this.remainingMillis.get() < 0) {
            finished = true;
         }
      }

      return finished;
   }

   @Override
   protected final void onDraw(Canvas canvas) {
      // The disc uses the smaller content side, so on a non-square view it sits in the top-left of
      // the content area.
      int size = Math.min(this.getWidth() - this.getPaddingLeft() - this.getPaddingRight(), this.getHeight() - this.getPaddingTop() - this.getPaddingBottom());
      int radius = size / 2;
      canvas.drawCircle((float)(this.getPaddingLeft() + radius), (float)(this.getPaddingTop() + radius), (float)radius, this.circlePaint);
      if(this.remainingMillis.get() <= 0) {
         // countdown over: draw a cross
         int third = size / 3;
         canvas.drawLine((float)(this.getPaddingLeft() + third), (float)(this.getPaddingTop() + third), (float)(2 * third + this.getPaddingLeft()), (float)(2 * third + this.getPaddingTop()), this.crossPaint);
         canvas.drawLine((float)(2 * third + this.getPaddingLeft()), (float)(this.getPaddingTop() + third), (float)(this.getPaddingLeft() + third), (float)(2 * third + this.getPaddingTop()), this.crossPaint);
      } else {
         this.arcBounds.set((float)this.getPaddingLeft(), (float)this.getPaddingTop(), (float)(this.getWidth() - this.getPaddingRight()), (float)(this.getHeight() - this.getPaddingBottom()));
         // The sweep is negative, so the slice runs counter-clockwise from 12 o'clock; with a 5 s
         // duration and 2500 ms left it is -180 degrees, a half disc.
         canvas.drawArc(this.arcBounds, -90.0F, (float)(-(this.remainingMillis.get() * 360)) / (float)(this.durationSeconds * 1000), true, this.arcPaint);
      }

      super.onDraw(canvas);
   }

   public CircleProgressView(Context context, int durationSeconds, int arcColor) {
      super(context);
      this.remainingMillis = new AtomicInteger(0);
      this.progressListener = new ProgressListener(this);
      this.resetListener = new ResetListener(this);
      float density = this.getResources().getDisplayMetrics().density;
      this.durationSeconds = durationSeconds;
      this.arcPaint = new Paint();
      this.arcPaint.setStyle(Paint.Style.FILL);
      this.arcPaint.setColor(arcColor);
      this.circlePaint = new Paint();
      this.circlePaint.setColor(Color.LTGRAY);
      this.circlePaint.setStyle(Paint.Style.FILL);
      this.circlePaint.setStrokeWidth(density * 1.0F);
      this.circlePaint.setAntiAlias(true);
      this.crossPaint = new Paint();
      this.crossPaint.setColor(-10066330);
      this.crossPaint.setStyle(Paint.Style.STROKE);
      this.crossPaint.setStrokeWidth(density * 2.0F);
      this.crossPaint.setAntiAlias(true);
      this.arcBounds = new RectF();
   }

   @Override
   public final void attach(AdViewContext controller) {
      this.controller = controller;
      this.controller.getEventBus().register(this.progressListener);
      this.controller.getEventBus().register(this.resetListener);
   }

   public final int getDurationSeconds() {
      return this.durationSeconds;
   }
}

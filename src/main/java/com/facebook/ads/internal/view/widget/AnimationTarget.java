package com.facebook.ads.internal.view.widget;

import com.facebook.ads.internal.view.AdViewContext;

/**
 * A view part that follows the events of an ad view once attached to its controller.
 */
interface AnimationTarget {
   /**
    * controller is the ad view whose events the part follows from then on.
    */
   void attach(AdViewContext controller);
}

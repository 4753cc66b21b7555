package com.obrivio.impl.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obrivio.impl.model.AdPlan;

/**
 * Fetches the plan for one placement on a background thread. The callback always gets a plan on
 * the main thread: with no answer from the server, one with no ads.
 */
public class PlanLoadTask {
    /**
     * Gets the fetched plan.
     */
    public interface Callback {
        void onLoaded(AdPlan plan);
    }

    private final Context context;
    private final String placement;
    private final String creatives;
    private final int adsNum;
    private final Callback callback;

    public PlanLoadTask(Context context, String placement, String creatives, int adsNum, Callback callback) {
        // Only the application context is held, so the worker thread does not keep an Activity
        // alive.
        this.context = context.getApplicationContext();
        this.placement = placement;
        this.creatives = creatives;
        this.adsNum = adsNum;
        // Must not be null: it is called without a check on the main thread.
        this.callback = callback;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, so the fetch may block on the network.
                AdPlan fetched = PlanManager.fetch(context, placement, creatives, adsNum);
                // The fallback plan has null ads, status 0 and expiresAt 0, so it reports itself
                // as expired.
                final AdPlan plan = fetched != null ? fetched : new AdPlan();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(plan);
                    }
                });
            }
        }).start();
    }
}

package com.obrivio.impl.task;

import android.content.Context;

import com.obrivio.impl.model.AdPlan;

/**
 * Work to do with a plan after it is fetched or taken from the cache. This app has none: the
 * fetch already keeps the plan, and the ads are built when a load asks for them.
 */
public final class AdDispatcher {

    /**
     * Same as dispatchChecked with a fresh plan and no tag.
     */
    public static void dispatch(Context context, AdPlan plan) {
        dispatchChecked(context, plan, true, null);
    }

    /**
     * Does nothing; fresh and tag are not read.
     */
    public static void dispatchChecked(Context context, AdPlan plan, boolean fresh, Object tag) {
    }
}

package com.ol.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtanix.model.RecommendItem;
import com.galtanix.views.FacebookAdRecommendView;

/**
 * The views of one row of {@link PicksAdapter} and the item bound to it.
 */
final class PickViewHolder {
    final PicksAdapter adapter;
    /**
     * Set again on every bind, since a recycled row shows another item.
     */
    RecommendItem item;
    FacebookAdRecommendView recommendView;
    View pickItem;
    View lineView;
    ImageView iconView;
    TextView titleView;
    TextView summaryView;

    PickViewHolder(PicksAdapter adapter) {
        this.adapter = adapter;
    }
}

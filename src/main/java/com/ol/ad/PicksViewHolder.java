package com.ol.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtanix.model.RecommendItem;
import com.galtanix.views.FacebookAdRecommendView;

/**
 * The views of one row of {@link PicksAdapter2} and the item bound to it.
 */
final class PicksViewHolder {
    final PicksAdapter2 adapter;
    RecommendItem item;
    FacebookAdRecommendView fbRecommendView;
    View pickItem;
    View lineView;
    ImageView iconView;
    TextView titleView;
    TextView summaryView;

    PicksViewHolder(PicksAdapter2 adapter) {
        this.adapter = adapter;
    }
}

package com.ol.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtanix.model.RecommendItem;
import com.galtanix.views.FacebookAdRecommendView;

/**
 * The views of one row of {@link PicksFragmentAdapter} and the item bound to it.
 */
final class PicksViewHolder {
    final PicksFragmentAdapter adapter;
    /**
     * The item last bound to this row; the holder itself keeps only the adapter from construction.
     */
    RecommendItem item;
    FacebookAdRecommendView fbRecommendView;
    View pickItem;
    View lineView;
    ImageView iconView;
    TextView titleView;
    TextView summaryView;

    PicksViewHolder(PicksFragmentAdapter adapter) {
        this.adapter = adapter;
    }
}

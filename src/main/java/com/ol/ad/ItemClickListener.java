/*
 * Handles taps on plain rows of PicksFragmentAdapter, getting the row's RecommendItem through the
 * PicksViewHolder the adapter put in the view tag.
 */
package com.ol.ad;

import android.view.View;

import com.galtanix.model.MobiOfferService;
import com.galtanix.model.RecommendItem;
import com.galtanix.ads.AdStatManager;
import com.ol.analytics.EventLogger;

final class ItemClickListener implements View.OnClickListener {
    final PicksFragmentAdapter adapter;
    ItemClickListener(PicksFragmentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View itemView) {
        PicksViewHolder holder = (PicksViewHolder)itemView.getTag();
        RecommendItem currentItem = holder.item;
        // Records stat code 11 for the package on every tap, even when no bat ad is attached.
        AdStatManager.getInstance(adapter.fragment.context).recordStat(
                currentItem.packageName, 11);

        // The click is forwarded and reported only when both the fragment's BatNativeAd and the
        // item's batAd exist; the event log below runs either way.
        if (adapter.fragment.batNativeAd != null && currentItem.batAd != null) {
            adapter.fragment.batNativeAd.clickAd(currentItem.batAd);
            MobiOfferService.reportClick(adapter.fragment.context, "" + currentItem.campId,
                    "apppick", currentItem.packageName, "bat", "bat_sdk_click");
        }

        EventLogger.logEvent(adapter.fragment.context, "game_click_game_pick_item_para", "bat");
    }
}

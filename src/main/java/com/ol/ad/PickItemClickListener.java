/*
 * Handles taps on a pick row. It reads the RecommendItem from the row's PickViewHolder tag,
 * records a stat for its package, then acts by item.type. Types 0 and 7 open MobiOfferService
 * URLs, types 6 and 8 go through OfferClickTracker, type 1 is passed to the fragment's
 * BatNativeAd, and any other type only gets the stat. Types 0 and 1 also log an analytics event.
 */
package com.ol.ad;

import android.view.View;

import com.galtanix.model.MobiOfferService;
import com.galtanix.model.RecommendItem;
import com.galtanix.ads.AdStatManager;
import com.galtanix.util.OfferClickTracker;
import com.ol.analytics.EventLogger;

final class PickItemClickListener implements View.OnClickListener {

    final PicksAdapter adapter;

    PickItemClickListener(PicksAdapter picksAdapter) {
        adapter = picksAdapter;
    }

    public final void onClick(View view) {
        // Relies on PicksAdapter storing the holder as the row's tag before attaching this
        // listener.
        PickViewHolder holder = (PickViewHolder) view.getTag();
        RecommendItem item = holder.item;

        AdStatManager.getInstance(adapter.fragment.appContext).recordStat(item.packageName, 0);

        String clickUrl = item.clickUrl;

        switch (item.type) {
            case 0:
                MobiOfferService.openClickUrl(adapter.fragment.appContext, clickUrl);
                break;

            case 1:
                // Skipped when no ad batch has arrived or the item has no ad, so no click is
                // reported then.
                if (adapter.fragment.nativeAd != null && item.batAd != null) {
                    adapter.fragment.nativeAd.clickAd(item.batAd);
                    MobiOfferService.reportClick(adapter.fragment.appContext, "" + item.campId, "apppick", item.packageName, "bat", "bat_sdk_click");
                }
                break;

            case 7:
                // Type 7 builds a direct URL, opens it and reports it as manual_direct_url.
                String noJsUrl = MobiOfferService.buildDirectClickUrl(adapter.fragment.getActivity(), clickUrl, "mpidxop");
                MobiOfferService.openClickUrl(adapter.fragment.appContext, noJsUrl);
                MobiOfferService.reportClick(adapter.fragment.appContext, "" + item.campId, "apppick", item.packageName, item.source, "manual_direct_url");
                break;

            case 6:
                String jsUrl = MobiOfferService.buildJsClickUrl(adapter.fragment.getActivity(), clickUrl, "ypidxop");
                // The tracker needs an attached activity; when the fragment is detached, the tap
                // records only the stat.
                if (adapter.fragment.getActivity() != null) {
                    OfferClickTracker.handleClick(adapter.fragment.getActivity(), jsUrl, "" + item.campId, item.source,
                            MobiOfferService.getTrackParam(adapter.fragment.getActivity()), item.packageName, "apppick");
                }
                break;

            case 8:
                String latestUrl = MobiOfferService.buildLatestClickUrl(adapter.fragment.getActivity(), clickUrl, "pidxop");
                if (adapter.fragment.getActivity() != null) {
                    OfferClickTracker.handleClick(adapter.fragment.getActivity(), latestUrl, "" + item.campId, item.source,
                            MobiOfferService.getTrackParam(adapter.fragment.getActivity()), item.packageName, "apppick");
                }
                break;

            default:
                break;
        }

        // Only types 0 and 1 log analytics here; types 6, 7 and 8 are reported through reportClick
        // or the tracker.
        if(item.type == 0) {
            EventLogger.logEvent(adapter.fragment.appContext, "click_app_picks_kk");
        }else if (item.type == 1){
            EventLogger.logEvent(adapter.fragment.appContext, "click_app_picks_bat_ad");
        }
    }
}

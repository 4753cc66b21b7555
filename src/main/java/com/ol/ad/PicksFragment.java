/*
 * Shows a list of recommended items gathered from two sources. One is a BatNativeAd load through
 * AdManager. The other, when a common placement id is configured, is an aq created here with this
 * fragment as its listener. Both feed the shared items list that PicksFragmentAdapter reads.
 * Facebook-derived items are tracked separately, so a later callback can replace them without
 * touching the bat items. A progress bar hides the list until the Facebook callback arrives.
 */
package com.ol.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obrivio.AdError;
import com.obrivio.BatNativeAd;
import com.obrivio.IAdListener;
import com.galtanix.model.AdManager;
import com.galtanix.model.RecommendItem;
import com.facebook.ads.at;
import com.welrovan.ol.R;
import com.example.c.NetworkUtil;
import com.lib.ch.ChargingVersionService;

import java.util.ArrayList;

public final class PicksFragment extends Fragment implements IAdListener, at {
    ListView listView;
    ViewGroup rootView;
    ProgressBar progressBar;

    Context context;
    LayoutInflater inflater;

    PicksFragmentAdapter adapter;
    ArrayList items;
    BatNativeAd batNativeAd;

    /**
     * Items built on the last Facebook callback, kept so they can be taken out of items before the
     * new batch is added.
     */
    private ArrayList addedFbAds = new ArrayList();

    private com.facebook.ads.aq fbAdsManager;

    private BroadcastReceiver receiver;
    private String userAgent;

    private boolean isFirstLoad = true;

    /**
     * Posted with a ten-second delay in onCreateView and removed in a() once Facebook items
     * arrive.
     */
    Runnable timeoutRunnable = new TimeoutRunnable(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application context, shared by the adapter, the click listener and the ad loaders.
        context = getActivity().getApplicationContext();
        inflater = LayoutInflater.from(context);
        userAgent = DeviceUtil.getUserAgent(context);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup)inflater.inflate(R.layout.activity_picks_showall, container, false);
        listView = (ListView) rootView.findViewById(R.id.picks_list);

        adapter = new PicksFragmentAdapter(this, context);

        // A new list for each created view; it must exist before the bat load starts, since
        // onAdLoadFinish adds to it.
        items = new ArrayList();

        // obrivio ads
        AdManager.loadBatAd(context, AdManager.APP_PICKS_PLACEMENT_ID, this);

        // Facebook ads of the common placement, answered to this fragment
        String fbPlacementId = ChargingVersionService.getFbPidCommon(context);
        // An empty id or "0" means no common placement, so no aq is made and a() does nothing.
        if (!TextUtils.isEmpty(fbPlacementId) && !TextUtils.equals(fbPlacementId, "0")) {
            fbAdsManager = new com.facebook.ads.aq(context, fbPlacementId, ChargingVersionService.getFpReqNum(context));
            fbAdsManager.a(this);
            fbAdsManager.a(com.facebook.ads.ai.e);
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_LONG).show();
        }

        // Unless a callback filled the list during the calls above, the list is hidden behind a
        // spinner and the timeout is armed.
        if (items.size() == 0) {
            progressBar = new ProgressBar(context);

            rootView.addView(progressBar);
            listView.setVisibility(View.GONE);
            rootView.postDelayed(timeoutRunnable, 10000);
        }

        listView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Rebuilds the Facebook rows. It removes the previous batch from items, then wraps as many b()
     * results as the aq's a() count gives into type 3 items. Example: with 3 bat items and an
     * earlier batch of 2, a count of 4 leaves the 3 bat items followed by 4 new ones.
     */
    @Override
    public final void a() {
        if (fbAdsManager != null && items != null) {
            com.facebook.ads.aq nativeAdsManager = fbAdsManager;
            items.removeAll(addedFbAds);
            addedFbAds.clear();
            final int fbItemCount = nativeAdsManager.a();
            for (int i = 0; i < fbItemCount; i++) {
                com.facebook.ads.z nativeAd = nativeAdsManager.b();
                RecommendItem item = new RecommendItem();
                item.title = nativeAd.e();
                item.summary = nativeAd.g();
                item.iconUrl = nativeAd.c().a();
                item.fbNativeAd = nativeAd;
                // Type 3 makes the adapter render the row through FacebookAdRecommendView.
                item.type = 3;
                addedFbAds.add(item);
            }

            if (items != null) {
                items.addAll(addedFbAds);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // Only this callback clears the spinner and the timeout; a bat result alone leaves
            // them in place.
            rootView.removeCallbacks(timeoutRunnable);
            rootView.removeView(progressBar);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void a(com.facebook.ads.h error) {
        new StringBuilder().append("Fb Fail ").append(error);
    }

    @Override
    public final void onAdLoadFinish(Object data) {
        // Results that are not a BatNativeAd are ignored.
        if (data instanceof BatNativeAd) {
            batNativeAd = (BatNativeAd) data;
            ArrayList validItems = AdManager.toRecommendItems(batNativeAd);
            // Bat items are appended after any Facebook rows already present.
            items.addAll(validItems);

            // Refreshes through NotifyRunnable after 300 ms, and only once the list already has
            // its adapter.
            if (adapter != null && listView.getAdapter() != null) {
                listView.postDelayed(new NotifyRunnable(this), 300);
            }
        }
    }

    @Override
    public final void onAdClicked() {

    }

    @Override
    public final void onAdError(AdError error) {

    }

    @Override
    public final void onAdClosed() {

    }

    @Override
    public final void onAdShowed() {

    }

    @Override
    public final void onDestroy() {
        if (receiver != null) {
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }
}

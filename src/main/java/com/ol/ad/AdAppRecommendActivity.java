/*
 * Shows one of two picks fragments full-screen and, when offers are enabled, first fills the offer
 * cache on a worker thread. onCreate picks the fragment from the intent extra, then either shows
 * it at once or fetches offers with MobiOfferService and shows it afterwards on the UI thread.
 * parseOffers turns an offer-server JSON reply into RecommendItem objects. loadRecommendApps feeds
 * parseOffers the cached reply so that a list can append those items.
 */
package com.ol.ad;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.galtanix.model.MobiOfferService;
import com.galtanix.model.RecommendItem;
import com.lib.ch.ChargingVersionService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app picks screen: the Bat ads and the own offers in one list (PicksShowAllFragment), or, with
 * the extra "picks_type" "game", the game picks (PicksFragment). With own offers on, the offers
 * are fetched into the cache before the list shows.
 */
public class AdAppRecommendActivity extends FragmentActivity {
    public static final String EXTRA_PICKS_TYPE = "picks_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the shown fragment itself, so nothing is
        // built or fetched again.
        if (savedInstanceState != null) {
            return;
        }
        final Fragment fragment = "game".equals(getIntent().getStringExtra(EXTRA_PICKS_TYPE))
                ? new PicksFragment() : new PicksShowAllFragment();
        if (!MobiOfferService.isOfferEnabled(this)) {
            showFragment(fragment);
            return;
        }
        final Context appContext = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The fragment is shown only after getOffers returns on this thread, so it is
                // added after the fetch has run.
                MobiOfferService.getOffers(appContext, ChargingVersionService.getRandomNum(appContext));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left while the fetch ran, so a finishing activity gets
                        // no fragment.
                        if (!isFinishing()) {
                            showFragment(fragment);
                        }
                    }
                });
            }
        }).start();
    }

    void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets this run from the posted callback even after the activity's
        // state was saved. The cost is that the transaction may be missing from a later restore.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    /**
     * The offers of an offer-server reply: {"offers": [{"title", "desc", "icon", "pkg", "clk_url",
     * "market_url", "clk_callback_url", "type", "camp_id", "source", "pid_head"}, ...]}.
     */
    public static ArrayList<RecommendItem> parseOffers(String json) throws JSONException {
        ArrayList<RecommendItem> items = new ArrayList<>();
        // A null or "" reply yields an empty list instead of a parse error.
        if (TextUtils.isEmpty(json)) {
            return items;
        }
        // A reply without an "offers" array throws JSONException to the caller. Missing fields
        // inside an offer become "" through optString.
        JSONArray offers = new JSONObject(json).getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            RecommendItem item = new RecommendItem();
            item.title = offer.optString("title");
            item.summary = offer.optString("desc");
            item.iconUrl = offer.optString("icon");
            item.packageName = offer.optString("pkg");
            item.clickUrl = offer.optString("clk_url");
            item.marketUrl = offer.optString("market_url");
            item.clickCallbackUrl = offer.optString("clk_callback_url");
            // An offer without a "type" gets 7.
            item.type = offer.optInt("type", 7);
            item.campId = offer.optString("camp_id");
            item.source = offer.optString("source");
            item.offerSource = item.source;
            item.pidHead = offer.optString("pid_head");
            items.add(item);
        }
        return items;
    }

    /** Adds the cached offers to the list. */
    public static void loadRecommendApps(Context context, ArrayList list) throws JSONException {
        // Appends to the given list and keeps its existing entries. An empty cache adds nothing.
        list.addAll(parseOffers(MobiOfferService.getCachedOfferJson(context)));
    }
}

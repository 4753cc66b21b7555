/*
 * Builds at most two SuggestAppInfo entries for display from ad sources. getSuggestApps mixes bat
 * items from AdManager with offers from MobiOfferService, as the show-which setting selects. It
 * then removes installed apps, shuffles, and fills entries from the candidates.
 * getCloudTechSuggestApps does the same for CloudTechManager ads. Both keep an entry only if its
 * iconBitmap is already set right after Picasso's into() returns.
 */
package com.ol.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galtanix.model.AdManager;
import com.galtanix.model.CloudTechManager;
import com.galtanix.model.MobiOfferService;
import com.galtanix.model.RecommendItem;
import com.cloudtech.ads.core.CTAdvanceNative;
import com.crash.report.CrashReporter;
import com.lib.ch.ChargingVersionService;
import com.lib.http.ServerHost;
import com.ol.launcher.SuggestAppInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class SuggestAppLoader {
    private static final String TAG = SuggestAppLoader.class.getName();

    public static final ArrayList getSuggestApps(Context context) {
        ArrayList suggestInfoItems = new ArrayList();
        List<RecommendItem> recommendItems = new ArrayList<>();

        // This is a substring test: a value containing "bat" enables AdManager items, one
        // containing "our" enables offers, and one value may enable both.
        String showWhichRecent = ChargingVersionService.getShowWhichAdRecent(context);
        List<RecommendItem> appPicks = new ArrayList<>();
        if (showWhichRecent.contains("bat")) {
            // Marks AdManager as refreshing before copying its current items obtained with
            // getItems(false).
            AdManager.getInstance(context).setRefreshing(true);
            AdManager.copyItems(AdManager
                    .getInstance(context).getItems(false), appPicks);
        }

        List<RecommendItem> offers = new ArrayList<>();
        // The same random number sets the number of offers requested and caps the bat items taken.
        int maxDisplayCount = ChargingVersionService.getRandomNum(context);
        if (ChargingVersionService.isWedaEnabledOrBooster(context) && showWhichRecent.contains("our")) {
            try {
                // A JSON parse failure leaves offers empty while the bat items are still used.
                offers = AdAppRecommendActivity.parseOffers(MobiOfferService.getOffers(context, maxDisplayCount));
            } catch (JSONException e) {
                // do nothing
            }
        }

        // Example: a cap of 5 with 3 bat items takes all 3, a cap of 2 takes the first 2, and with
        // bat disabled the list is empty and nothing is taken.
        maxDisplayCount = Math.min(maxDisplayCount, appPicks.size());
        recommendItems.addAll(appPicks.subList(0, maxDisplayCount));
        recommendItems.addAll(offers);

        try {
            // Any failure here is reported, and the list is used as it stands.
            PicksShowAllFragment.removeInstalledApps(context, recommendItems);
        } catch (Exception e) {
            CrashReporter.report(context, e);
        }
        Collections.shuffle(recommendItems);

        int i = 0;
        // 随机添加广告
        while (suggestInfoItems.size() < 2 && i < recommendItems.size()) {
            RecommendItem item = recommendItems.get(i);
            Bitmap iconBitmap = null;

            SuggestAppInfo suggestAppInfo = new SuggestAppInfo();

            if (!TextUtils.isEmpty(item.iconUrl)) {
                Picasso.with(context).load(ServerHost.apply(item.iconUrl)).into(suggestAppInfo);
            }

            iconBitmap = suggestAppInfo.iconBitmap;
            if (iconBitmap != null) {
                suggestAppInfo.title = item.title;
                suggestAppInfo.mBatAd = item.batAd;

                // A bat ad gives infoType 103. Otherwise item type 6 gives 104, type 8 gives 107
                // with its pidHead, and anything else gives 105; only these non-bat entries copy
                // the offer source.
                if (suggestAppInfo.mBatAd != null) {
                    suggestAppInfo.infoType = 103;
                } else {
                    if (item.type == 6) {
                        suggestAppInfo.infoType = 104;
                    } else if (item.type == 8) {
                        suggestAppInfo.infoType = 107;
                        suggestAppInfo.mPidHead = item.pidHead;
                    } else {
                        suggestAppInfo.infoType = 105;
                    }
                    suggestAppInfo.mOfferSource = item.offerSource;
                }
                suggestAppInfo.mPkgName = item.packageName;
                suggestAppInfo.mMarketUrl = item.marketUrl;
                suggestAppInfo.mClickCallbackUrl = item.clickCallbackUrl;
                // campId is stored as its decimal string.
                suggestAppInfo.campId = item.campId + "";

                suggestInfoItems.add(suggestAppInfo);
            }

            i++;
        }
        return suggestInfoItems;
    }

    public static ArrayList getCloudTechSuggestApps(Context context) {
        // A null list from CloudTechManager returns an empty result.
        ArrayList<CTAdvanceNative> advanceNatives = CloudTechManager.getInstance(context).getAds();
        ArrayList<SuggestAppInfo> infos = new ArrayList<SuggestAppInfo>();

        if (advanceNatives != null) {
            int i = 0;
            while (i < advanceNatives.size() && infos.size() < 2) {
                CTAdvanceNative advanceNative = advanceNatives.get(i);
                String iconUrl = advanceNative.getIconUrl();
                SuggestAppInfo suggestAppInfo = new SuggestAppInfo();
                suggestAppInfo.title = advanceNative.getTitle();
                suggestAppInfo.mYeahNative = advanceNative;

                if (!TextUtils.isEmpty(iconUrl)) {
                    Picasso.with(context).load(ServerHost.apply(iconUrl)).into(suggestAppInfo);
                }

                // Title and native ad are set before this check, but the entry is kept, with
                // infoType 108, only if the icon already arrived.
                if (suggestAppInfo.iconBitmap != null) {
                    suggestAppInfo.infoType = 108;
                    infos.add(suggestAppInfo);
                }

                i++;
            }
        }
        return infos;
    }
}

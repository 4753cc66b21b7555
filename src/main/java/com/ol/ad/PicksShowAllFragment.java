/*
 * Shows the full app-picks list: a header plus rows built from cached offers and Bat native ads,
 * with installed apps filtered out. onCreate sets the app context, inflater, cache key and
 * main-process flag. onCreateView builds the adapter, fills items from the cached offer JSON
 * unless offers are deferred, then requests a Bat ad with this fragment as listener.
 * onAdLoadFinish and onAdError rebuild items in place by removing the previous ad and offer
 * entries and inserting fresh ones, then refresh the list. PicksAdapter and the click listener
 * read these fields directly.
 */
package com.ol.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrivio.AdError;
import com.obrivio.BatNativeAd;
import com.obrivio.IAdListener;
import com.galtanix.model.AdManager;
import com.galtanix.model.MobiOfferService;
import com.galtanix.model.RecommendItem;
import com.crash.report.CrashReporter;
import com.facebook.ads.at;
import com.welrovan.ol.R;
import com.lib.ch.ChargingVersionService;
import com.ol.launcher.AppInfo;
import com.ol.launcher.Launcher;
import com.ol.launcher.LauncherAppState;
import com.ol.launcher.LauncherModel;
import com.ol.launcher.util.OsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class PicksShowAllFragment extends Fragment implements IAdListener, at {
    private ListView pickList;
    private LinearLayout headView;

    Context appContext;
    LayoutInflater inflater;
    PicksAdapter adapter;

    /**
     * Shared with PicksAdapter; after onAdLoadFinish, ad entries come first and offers follow
     * them.
     */
    ArrayList items;
    /**
     * Null until a Bat ad arrives; the adapter and click listener check it before use.
     */
    BatNativeAd nativeAd;

    private ArrayList initialItems = new ArrayList();

    /**
     * The ad entries currently in items, kept so that the next load can remove them.
     */
    private ArrayList batAdItems = new ArrayList();
    private ArrayList pendingItems = new ArrayList();
    private boolean isMainProcess;
    private String cacheKey;
    private boolean refreshing;

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
        inflater = LayoutInflater.from(appContext);

        cacheKey = DeviceUtil.getUserAgent(appContext);

        String activityProcessName = OsUtil.getProcessName(getActivity(), android.os.Process.myPid());
        // The process counts as main when its name equals the package name.
        if (getActivity().getPackageName().equals(activityProcessName)) {
            isMainProcess = true;
        } else {
            isMainProcess = false;
        }
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.activity_picks_showall, container, false);
        pickList = (ListView) layoutView.findViewById(R.id.picks_list);

        // Inflated with no parent, so the header root's layout params from XML are dropped.
        headView = (LinearLayout)(LayoutInflater.from(appContext)).inflate(R.layout.app_pick_headview, null);
        
        adapter = new PicksAdapter(this, appContext);
        try {
            // A JSON failure is printed and the list is built without it.
            AdAppRecommendActivity.loadRecommendApps(appContext, initialItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        items = new ArrayList();

        // When offers are deferred, items stays empty until an ad callback fills it.
        if (!ChargingVersionService.isOfferDeferred(appContext)) {
            try {
                recommendList = AdAppRecommendActivity.parseOffers(MobiOfferService.getCachedOfferJson(appContext));
            } catch (JSONException e) {}

            if (recommendList != null) {
                // Offers go to the front; recommendList is kept so that later callbacks can remove
                // exactly these entries.
                items.addAll(0, recommendList);
            }

            try {
                removeInstalledApps(appContext, items);
            } catch (Exception e) {
                CrashReporter.reportException(appContext, e);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // Asked after the offers are listed: without network onAdError answers at once and swaps them.
        AdManager.loadBatAd(appContext, AdManager.APP_PICKS_PLACEMENT_ID, this);

        // On older Android versions addHeaderView must come before setAdapter.
        pickList.addHeaderView(headView);
        pickList.setAdapter(adapter);

        return layoutView;
    }

    public final void onDestroy() {
        if (receiver != null) {
            try {
                // Unregister failures, such as a receiver that was never registered, are
                // swallowed.
                getActivity().unregisterReceiver(receiver);
            } catch (Exception e) {}
        }
        super.onDestroy();
    }


    /**
     * Removes, in place, every item whose package name is one of the ';'-joined installed
     * packages. Example: with installed "com.a.b;", an item "com.a" stays.
     */
    public static void removeInstalledApps(Context context, List items) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            StringBuffer installedAppPackages = new StringBuffer();
            // Inside the launcher the package list comes from its loaded app model; elsewhere it
            // comes from activities answering MAIN with the LAUNCHER category.
            if(context instanceof Launcher) {
                LauncherAppState appState = LauncherAppState.getInstance();
                LauncherModel model = appState.getModel();
                if (model != null && model.mBgAllAppsList != null) {
                    ArrayList data = model.mBgAllAppsList.data;
                    if (data != null) {
                        for (int i = 0; i < data.size(); i++) {
                            AppInfo appInfo = (AppInfo) data.get(i);
                            if (appInfo.componentName != null && appInfo.componentName.getPackageName() != null) {
                                installedAppPackages.append(appInfo.componentName.getPackageName()).append(";");
                            }
                        }
                    }
                }
            }else {
                Intent launcherIntent = new Intent("android.intent.action.MAIN");
                launcherIntent.addCategory("android.intent.category.LAUNCHER");
                List<ResolveInfo> launcherActivities = packageManager.queryIntentActivities(launcherIntent, 0);
                for (ResolveInfo resolveInfo : launcherActivities) {
                    if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.packageName != null) {
                        installedAppPackages.append(resolveInfo.activityInfo.packageName).append(";");
                    }
                }
            }
            String installedAppsString = new String(installedAppPackages);
            // The loop walks backwards so that removals do not shift indexes that are still to be
            // visited. A null item.packageName matches nothing.
            for (int i = items.size() - 1; i >= 0; i--) {
                RecommendItem item = (RecommendItem) items.get(i);
                // Both sides are wrapped in ';' so that only whole package names match.
                if ((";" + installedAppsString).contains(";" + item.packageName + ";")) {
                    items.remove(item);
                }
            }
        }
    }

    public final void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public final void onAdClicked() {}

    public final void a(com.facebook.ads.h adError) {}

    public final void onAdClosed() {}

    /**
     * With offers enabled, replaces the previous offer entries with a fresh parse at index 0,
     * ahead of any ad entries, then filters installed apps and refreshes. With offers disabled
     * nothing changes.
     */
    public final void onAdError(AdError obrivioError) {
        if (MobiOfferService.isOfferEnabled(appContext)) {
            if (recommendList != null) {
                // Removing first keeps the offers from appearing twice after they are added again.
                items.removeAll(recommendList);
            }

            try {
                // On a parse error recommendList keeps its old value, so the entries just removed
                // are added again.
                recommendList = AdAppRecommendActivity.parseOffers(MobiOfferService.getCachedOfferJson(appContext));
            } catch (JSONException e) {}
            if (recommendList != null) {
                items.addAll(0, recommendList);
            }
            try {
                removeInstalledApps(appContext, items);
            } catch (Exception e) {
                CrashReporter.reportException(appContext, e);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final void a() {}

    public final void onAdShowed() {}

    /**
     * Replaces the previous ad entries with the new ones at the head of the list. Offers are then
     * reinserted right after them at index batAdItems.size().
     */
    public final void onAdLoadFinish(Object data) {
        if (data instanceof BatNativeAd) {
            nativeAd = (BatNativeAd)data;
            // Drops the old ad entries before the new batch is converted.
            this.items.removeAll(batAdItems);

            batAdItems = AdManager.toRecommendItems(nativeAd, batAdItems);
            this.items.addAll(0, batAdItems);

            // Old offers are removed even when offers are now disabled, so in that case only the
            // ads remain.
            if (this.recommendList != null) {
                this.items.removeAll(this.recommendList);
            }

            if (MobiOfferService.isOfferEnabled(this.appContext)) {
                try {
                    this.recommendList = AdAppRecommendActivity.parseOffers(MobiOfferService.getCachedOfferJson(this.appContext));
                } catch (JSONException e) {}
                if (this.recommendList != null) {
                    // Example: 2 ad entries put the offers at index 2, right after them.
                    this.items.addAll(batAdItems.size(), this.recommendList);
                }
            }

            try {
                removeInstalledApps(this.appContext, this.items);
            } catch (Exception e) {
                CrashReporter.reportException(this.appContext, e);
            }
            // The refresh is posted 300 ms later through NotifyPicksChangedRunnable, and only once
            // the list has its adapter.
            if ((this.adapter != null) && (this.pickList.getAdapter() != null))
                this.pickList.postDelayed(new NotifyPicksChangedRunnable(this), 300L);
        }
    }

    /**
     * Offer entries last inserted into items; null until a parse succeeds.
     */
    private ArrayList recommendList;
    private BroadcastReceiver receiver;
}

/*
 * Shows a full-width overlay window after a package is installed, with a button that launches that
 * package and up to four ad tiles. The constructor inflates the layout, fills in the app name and
 * a random percentage, wires the click listeners and prepares the window parameters. showRecommend
 * and hideRecommend attach and detach that one view through the WindowManager. checkBatType fills
 * the tiles and tags each container with its RecommendItem, and onClick later reads that tag to
 * report the click and close the overlay. Each closing path also stops NewInstallNotifyService.
 */
package com.ol.launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivio.BatNativeAd;
import com.squareup.picasso.Picasso;
import com.galtanix.model.AdManager;
import com.galtanix.model.RecommendItem;
import com.galtanix.ads.AdStatManager;
import com.lib.http.ServerHost;
import com.welrovan.ol.R;
import com.ol.analytics.EventLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

public final class NewInstallRecommendManager implements View.OnClickListener {
    Context mContext;
    private WindowManager mWindowManager;
    private LayoutInflater mInflater;
    private View mNewInstallRecomend;
    private TextView mTitleView;
    private TextView mPercentTextView;
    private View mOpenView;
    private TextView mAdTitle1;
    private TextView mAdTitle2;
    private TextView mAdTitle3;
    private TextView mAdTitle4;
    private ImageView mAdIcon1;
    private ImageView mAdIcon2;
    private ImageView mAdIcon3;
    private ImageView mAdIcon4;
    private View mAdContainer1;
    private View mAdContainer2;
    private View mAdContainer3;
    private View mAdContainer4;
    private View mAdTopView;
    private WindowManager.LayoutParams mLayoutParams;
    private BatNativeAd mNewInstallBatNativeAd;
    /**
     * List of candidate items from the native ad source; checkBatType passes it back into
     * toRecommendItems, then reorders and drains it in place while filling tiles.
     */
    private ArrayList batAds;

    /**
     * packageName is the newly installed app; it names the app in the title and supplies the
     * launch intent for the open button.
     */
    public NewInstallRecommendManager(Context context, String packageName) {
        mContext = context;
        mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        mInflater = LayoutInflater.from(context);
        mNewInstallRecomend = mInflater.inflate(R.layout.new_app_notify, null, false);
        mTitleView = (TextView) mNewInstallRecomend.findViewById(R.id.new_app_notify_title);
        mPercentTextView = (TextView) mNewInstallRecomend.findViewById(R.id.new_app_notify_percent);
        // If the label lookup throws, for example for an unknown package, the title is still
        // formatted, using this empty name.
        String appTitle = "";
        try {
            appTitle = (String)context.getPackageManager().getApplicationInfo(packageName, 0).loadLabel(context.getPackageManager());
        } catch (Exception e) {
        }
        mTitleView.setText(String.format(context.getString(R.string.new_app_notify_title), appTitle));
        // nextInt(20) yields 0 to 19, so percent falls in 70 to 89; a draw of 5 shows "75%".
        int percent = new Random().nextInt( 20 ) + 70;
        mPercentTextView.setText(String.format(context.getString(R.string.new_app_notify_recommend_persent),
                percent+ "%"));
        mOpenView = mNewInstallRecomend.findViewById(R.id.new_app_notify_open);
        mOpenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity; the overlay is then just closed.
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    // NEW_TASK is needed because mContext may not be an Activity, and starting an
                    // activity from such a context requires it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                // Hiding and stopping the service happen whether or not the launch succeeded.
                hideRecommend();
                NewInstallNotifyService.stopService(mContext);
            }
        });

        mAdTitle1 = (TextView) mNewInstallRecomend.findViewById(R.id.app_title1);
        mAdTitle2 = (TextView) mNewInstallRecomend.findViewById(R.id.app_title2);
        mAdTitle3 = (TextView) mNewInstallRecomend.findViewById(R.id.app_title3);
        mAdTitle4 = (TextView) mNewInstallRecomend.findViewById(R.id.app_title4);

        mAdIcon1 = (ImageView) mNewInstallRecomend.findViewById(R.id.app_icon1);
        mAdIcon2 = (ImageView) mNewInstallRecomend.findViewById(R.id.app_icon2);
        mAdIcon3 = (ImageView) mNewInstallRecomend.findViewById(R.id.app_icon3);
        mAdIcon4 = (ImageView) mNewInstallRecomend.findViewById(R.id.app_icon4);

        mAdContainer1 = mNewInstallRecomend.findViewById(R.id.app_layout1);
        mAdContainer2 = mNewInstallRecomend.findViewById(R.id.app_layout2);
        mAdContainer3 = mNewInstallRecomend.findViewById(R.id.app_layout3);
        mAdContainer4 = mNewInstallRecomend.findViewById(R.id.app_layout4);

        // All four tiles share this object's onClick, which tells them apart by identity, not by
        // view id.
        mAdContainer1.setOnClickListener(this);
        mAdContainer2.setOnClickListener(this);
        mAdContainer3.setOnClickListener(this);
        mAdContainer4.setOnClickListener(this);

        mAdTopView = mNewInstallRecomend.findViewById(R.id.new_app_notify_top);
        mAdTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewInstallNotifyService.stopService(mContext);
            }
        });

        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.flags = 0;
        // With NOT_TOUCH_MODAL set, touches outside the overlay reach the windows behind it, while
        // touches inside stay with the overlay.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // addView can throw if this overlay window type is not permitted; showRecommend swallows
        // that, so the overlay simply does not appear.
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;

    }

    public final void showRecommend() {
        // A non-null parent means the view is already attached, and adding it a second time would
        // throw.
        if (mNewInstallRecomend.getParent() == null) {
            try {
                mWindowManager.addView(mNewInstallRecomend, mLayoutParams);
            } catch (Exception e) {
            }
        }
    }

    public final void hideRecommend() {
        try {
            // removeView throws when the view is not attached; swallowing that lets this run from
            // any closing path more than once.
            mWindowManager.removeView(mNewInstallRecomend);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onClick(View view) {
        if (view == this.mAdContainer1 || view == this.mAdContainer2 || view == this.mAdContainer3 ||
                view == this.mAdContainer4) {
            Object tag;
            // Only checkBatType sets these tags. A tile that received no item has no tag, so
            // clicking it does nothing.
            if ((tag = view.getTag()) != null && tag instanceof RecommendItem) {
                // The ad source is told of the click only when both it and the item's own native
                // ad exist. The stat and event logging below run either way.
                if (this.mNewInstallBatNativeAd != null && ((RecommendItem) tag).batAd != null) {
                    this.mNewInstallBatNativeAd.clickAd(((RecommendItem) tag).batAd);
                }

                AdStatManager.getInstance(this.mContext).recordStat(((RecommendItem) tag).packageName, 6);
                String adPackage;
                EventLogger.logEvent(this.mContext, "click_ad_in_install_monitor_popup",
                        (adPackage = ((RecommendItem) tag).packageName));
                EventLogger.logEvent(this.mContext, "click_ad_in_install_monitor_popup_p", adPackage);
                this.hideRecommend();
                NewInstallNotifyService.stopService(this.mContext);
            }
        }
    }

    /**
     * Returns true when the source yields at least one item. The first pick can never be a
     * duplicate, so at least one tile is then filled. Returns false, leaving the tiles untouched,
     * when there is no ad source or the list is empty.
     */
    public final boolean checkBatType() {
        int shownCount = 0;
        this.mNewInstallBatNativeAd = AdManager.getInstance(this.mContext).getBatNativeAd();
        boolean result;
        if (this.mNewInstallBatNativeAd != null) {
            this.batAds = AdManager.toRecommendItems(this.mNewInstallBatNativeAd, this.batAds);
            ArrayList items = this.batAds;
            ArrayList marketItems = new ArrayList();
            ArrayList otherItems = new ArrayList();
            if (items.size() <= 0) {
                result = false;
            } else {
                // Filtering happens only with more than four items; with four or fewer, all of
                // them go straight to the random selection below.
                if (items.size() > 4) {
                    // Prefer items that link to the store; others only fill up to four
                    for (RecommendItem item : (ArrayList<RecommendItem>) items) {
                        String url = item.url;
                        if (!url.contains("play.google.com") && !url.startsWith("market://")) {
                            otherItems.add(item);
                            continue;
                        }
                        marketItems.add(item);
                    }

                    // items is the same list object as batAds, so this rewrites the field in
                    // place.
                    items.clear();
                    items.addAll(marketItems);
                    // Example: six items, two of them store links. The two links stay, and up to
                    // two random non-store items with distinct package names are added. A filler
                    // sharing a package with a store item is not caught here; the selection loop
                    // below drops it.
                    if (items.size() < 4) {
                        Random random = new Random();
                        HashSet<String> usedPackages = new HashSet<>();
                        // Each pass removes one entry from otherItems, so the loop ends even when
                        // too few distinct packages exist.
                        while (items.size() < 4 && otherItems.size() > 0) {
                            RecommendItem item = (RecommendItem) otherItems.get(random.nextInt(otherItems.size()));
                            if (usedPackages.contains(item.packageName)) {
                                otherItems.remove(item);
                                continue;
                            }
                            usedPackages.add(item.packageName);
                            otherItems.remove(item);
                            items.add(item);
                        }
                    }
                }

                Random random = new Random();
                HashSet<String> shownPackages = new HashSet<>();
                // Each pass removes the picked entry from items, whether shown or skipped as a
                // duplicate, so the loop stops at four tiles or an empty list.
                while (shownCount < 4 && items.size() > 0) {
                    int index = random.nextInt(items.size());
                    RecommendItem item = (RecommendItem) items.get(index);
                    if (shownPackages.contains(item.packageName)) {
                        items.remove(index);
                        continue;
                    }

                    // shownCount picks the next free tile in order, so tiles fill from first to
                    // fourth with no gaps.
                    if (shownCount == 0) {
                        this.mAdTitle1.setText(item.title);
                        this.mAdContainer1.setTag(item);
                        // Empty icon urls are skipped, and the ImageView keeps its current image.
                        // Other urls go through ServerHost.apply before Picasso loads them
                        // asynchronously.
                        if (!TextUtils.isEmpty(item.iconUrl)) {
                            Picasso.with(this.mContext).load(ServerHost.apply(item.iconUrl)).into(this.mAdIcon1);
                        }
                    } else if (shownCount == 1) {
                        this.mAdTitle2.setText(item.title);
                        this.mAdContainer2.setTag(item);
                        if (!TextUtils.isEmpty(item.iconUrl)) {
                            Picasso.with(this.mContext).load(ServerHost.apply(item.iconUrl)).into(this.mAdIcon2);
                        }
                    } else if (shownCount == 2) {
                        this.mAdTitle3.setText(item.title);
                        this.mAdContainer3.setTag(item);
                        if (!TextUtils.isEmpty(item.iconUrl)) {
                            Picasso.with(this.mContext).load(ServerHost.apply(item.iconUrl)).into(this.mAdIcon3);
                        }
                    } else if (shownCount == 3) {
                        this.mAdTitle4.setText(item.title);
                        this.mAdContainer4.setTag(item);
                        if (!TextUtils.isEmpty(item.iconUrl)) {
                            Picasso.with(this.mContext).load(ServerHost.apply(item.iconUrl)).into(this.mAdIcon4);
                        }
                    }

                    shownPackages.add(item.packageName);
                    shownCount++;
                    items.remove(index);
                    // An impression is reported for each item placed in a tile, right after it is
                    // placed.
                    if (this.mNewInstallBatNativeAd != null && item.batAd != null) {
                        this.mNewInstallBatNativeAd.show(item.batAd);
                    }
                }

                // Tiles past shownCount are not reset and keep any earlier title, icon and tag.
                result = true;
            }
        } else {
            result = false;
        }
        return result;
    }

}

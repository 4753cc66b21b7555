/*
 * Binds the fragment's items list to pick_listview_row rows. For each item it chooses between a
 * Facebook ad view and a plain row with icon, title and summary. It reads items, inflater, context
 * and batNativeAd directly from PicksFragment, so items must exist before the list asks for a
 * count. Rows are reused through a PicksViewHolder kept in the view tag, which ItemClickListener
 * reads back on tap.
 */
package com.ol.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.http.ServerHost;
import com.squareup.picasso.Picasso;
import com.galtanix.model.RecommendItem;
import com.galtanix.views.FacebookAdRecommendView;
import com.welrovan.ol.R;
import com.ol.launcher.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

public final class PicksFragmentAdapter extends BaseAdapter {
    /**
     * Item of the row being bound, overwritten on every getView call.
     */
    private RecommendItem currentItem;
    final PicksFragment fragment;

    public PicksFragmentAdapter(PicksFragment pf, Context context) {
        super();
        this.fragment = pf;
        // Replaces the inflater the fragment set in onCreate with the system layout inflater
        // service.
        fragment.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return fragment.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return fragment.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Positions double as ids, so an id follows the slot, not the item, when items shift.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        currentItem = (RecommendItem) fragment.items.get(position);

        PicksViewHolder holder;
        // Child views are looked up only for a freshly inflated row; a recycled row already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = fragment.inflater.inflate(R.layout.pick_listview_row, parent, false);
            holder = new PicksViewHolder(this);
            holder.fbRecommendView = (FacebookAdRecommendView) convertView.findViewById(R.id.fb_recommend_parent);
            holder.pickItem = convertView.findViewById(R.id.pick_item);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iconId);
            holder.titleView = (TextView) convertView.findViewById(R.id.titleId);
            holder.summaryView = (TextView) convertView.findViewById(R.id.summaryId);
            holder.lineView = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (PicksViewHolder) convertView.getTag();
        }

        holder.item = currentItem;


        // Type 3 rows are the ones PicksFragment built from aq results.
        if (holder.item.type == 3) {
            holder.fbRecommendView.setVisibility(View.VISIBLE);
            holder.pickItem.setVisibility(View.GONE);

            com.facebook.ads.z ad = currentItem.fbNativeAd;
            if (ad != null) {
                // n() is called on the ad before it is attached to this row, with the row view as
                // the only entry in the clickable list.
                ad.n();

                ArrayList clickableViews = new ArrayList<>();
                clickableViews.add(convertView);
                ad.a(convertView, clickableViews);

                // A new wrapped listener is set on every bind.
                ad.a(new NativeAdListenerWrapper(new AdClickListener(this)));
                holder.fbRecommendView.setNativeAd(ad);

                holder.fbRecommendView.bindAdViews();
                holder.fbRecommendView.showAdViews();
                holder.lineView.setVisibility(View.GONE);
            }
        } else {
            if (holder.iconView != null) {
                // A local icon file takes priority over the URL. With neither, the image view
                // keeps whatever the recycled row last showed.
                if (FileUtil.isExistsFile(currentItem.iconPath) && !TextUtils.isEmpty(currentItem.iconPath)) {
                    Picasso.with(fragment.context).load(new File(currentItem.iconPath))
                            .placeholder(R.mipmap.ic_launcher_application).into(holder.iconView);
                } else if (!TextUtils.isEmpty(currentItem.iconUrl)) {
                    // Remote icon URLs go through ServerHost.apply before Picasso loads them.
                    Picasso.with(fragment.context).load(ServerHost.apply(currentItem.iconUrl))
                            .placeholder(R.mipmap.ic_launcher_application).into(holder.iconView);
                }
            }

            holder.titleView.setText(currentItem.title);
            holder.summaryView.setText(currentItem.summary);
            // Each branch sets the visibility of both row kinds, because a recycled view may have
            // shown the other kind before.
            holder.fbRecommendView.setVisibility(View.GONE);
            holder.pickItem.setVisibility(View.VISIBLE);

            holder.lineView.setVisibility(View.VISIBLE);

            if (fragment.batNativeAd != null && currentItem.batAd != null) {
                // show is called on every bind, so scrolling a bat row back into view calls it
                // again.
                fragment.batNativeAd.show(currentItem.batAd);
            }

            // Only plain rows get an ItemClickListener; Facebook rows rely on the ad's own view
            // registration.
            convertView.setOnClickListener(new ItemClickListener(this));
        }
        return convertView;
    }
}

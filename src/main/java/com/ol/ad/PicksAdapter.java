/*
 * Feeds the fragment's items list into the picks ListView and reuses row views through a
 * PickViewHolder kept as the view tag. Type 3 items show a Facebook native ad in the recommend
 * view, with the whole row registered as its click area. Other items show icon, title and summary,
 * record an ad impression for Bat ads and get a PickItemClickListener. The list, inflater and ad
 * objects are read from the fragment rather than held here.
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

import com.galtanix.model.RecommendItem;
import com.galtanix.views.FacebookAdRecommendView;
import com.lib.http.ServerHost;
import com.squareup.picasso.Picasso;
import com.welrovan.ol.R;
import com.ol.launcher.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

public final class PicksAdapter extends BaseAdapter {
    /**
     * Holds only the item of the latest getView call; the per-row item is the one stored in the
     * holder.
     */
    private RecommendItem currentItem;
    final PicksShowAllFragment fragment;

    public final int getCount() {
        return fragment.items.size();
    }

    public final Object getItem(int position) {
        return fragment.items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // The list is read live from the fragment, so callers must call notifyDataSetChanged after
        // changing it.
        currentItem = (RecommendItem) fragment.items.get(position);
        View v = null;
        PickViewHolder holder;

        // New rows look up their child views once; recycled rows reuse the holder from the tag.
        if (convertView == null) {
            v = fragment.inflater.inflate(R.layout.pick_listview_row, parent, false);

            holder = new PickViewHolder(this);
            holder.recommendView = (FacebookAdRecommendView) v.findViewById(R.id.fb_recommend_parent);
            holder.pickItem = v.findViewById(R.id.pick_item);
            holder.iconView = (ImageView) v.findViewById(R.id.iconId);
            holder.titleView = (TextView) v.findViewById(R.id.titleId);
            holder.summaryView = (TextView) v.findViewById(R.id.summaryId);
            holder.lineView = v.findViewById(R.id.line);

            v.setTag(holder);

        } else {
            v = convertView;
            holder = (PickViewHolder) v.getTag();
        }

        // Set on every bind, because a recycled row may have shown another item.
        holder.item = currentItem;

        if (currentItem.type == 3) {
            holder.recommendView.setVisibility(View.VISIBLE);
            holder.pickItem.setVisibility(View.GONE);
            final com.facebook.ads.z facebookNativeAd = currentItem.fbNativeAd;
            if (facebookNativeAd != null) {
                facebookNativeAd.n();

                // The whole row v is the only view in the clickable list.
                ArrayList clickableViews = new ArrayList();
                clickableViews.add(v);
                facebookNativeAd.a(v, clickableViews);
                facebookNativeAd.a(new FacebookAdListenerAdapter(new PicksNativeAdCallback(this)));

                holder.recommendView.setNativeAd(facebookNativeAd);
                holder.recommendView.bindAdViews();
                holder.recommendView.showAdViews();

                // The line is hidden only when an ad exists; with a null ad it keeps the
                // visibility of its earlier bind.
                holder.lineView.setVisibility(View.GONE);
            }

        } else {
            if (holder.iconView != null) {
                // A local icon file takes priority over the remote URL; with neither, the icon
                // view keeps what it showed before.
                if (FileUtil.isExistsFile(currentItem.iconPath) && !TextUtils.isEmpty(currentItem.iconPath)) {
                    Picasso.with(fragment.appContext).load(new File(currentItem.iconPath)).placeholder(R.mipmap.ic_launcher_application).into(holder.iconView);
                } else if (!TextUtils.isEmpty(currentItem.iconUrl)) {
                    Picasso.with(fragment.appContext).load(ServerHost.apply(currentItem.iconUrl)).placeholder(R.mipmap.ic_launcher_application).into(holder.iconView);
                }
            }

            holder.titleView.setText(currentItem.title);
            holder.summaryView.setText(currentItem.summary);

            // Visibilities are set both ways because the row may have been used for a type 3 item
            // before.
            holder.recommendView.setVisibility(View.GONE);
            holder.pickItem.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);

            if (fragment.nativeAd != null && currentItem.batAd != null) {
                // Runs on every bind of the row, so scrolling back to it records the impression
                // again.
                fragment.nativeAd.show(currentItem.batAd);
            }

            // A new listener is attached on every bind; it reads the item from the tag at click
            // time.
            v.setOnClickListener(new PickItemClickListener(this));
        }

        return v;
    }


    public PicksAdapter(PicksShowAllFragment picksShowAllFragment, Context context) {
        this.fragment = picksShowAllFragment;
        // Also sets the fragment's inflater, replacing the one made in onCreate.
        picksShowAllFragment.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }
}

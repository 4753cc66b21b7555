/*
 * Fills the rows of a news list from a list of NewsItem objects. Each row shows a title, a
 * description, a rough age label and an image, and a tap opens the story's link in a new task. The
 * age label compares the current local day and hour with the item's publish time, shifted by an
 * hour offset chosen from the country code given at construction. setData swaps the list without
 * notifying, so the caller has to trigger the refresh.
 */
package com.welrovan.sidebar.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.welrovan.sidebar.NewsItem;
import com.welrovan.sidebar.DrawableRes;
import com.welrovan.sidebar.LayoutRes;
import com.welrovan.sidebar.StringRes;
import com.welrovan.sidebar.holder.ThreeTextHolder;

import java.util.Calendar;
import java.util.List;

public final class NewsAdapter extends RecyclerView.Adapter {
	public final String tag = "NewsCollectionViewAdapater";

	Context context;
	LayoutInflater inflater;
	/**
	 * Raw list read by position in onBindViewHolder; getItemCount throws if it is null.
	 */
	List items;
	String country;
	String imageUrl;

	public NewsAdapter(Context context, List items, String country) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.country = country;
	}

	/**
	 * Only replaces the reference, so rows keep their old content until the caller notifies the
	 * adapter.
	 */
	public final void setData(List items) {
		this.items = items;
	}

	public final int getItemCount() {
		return this.items.size();
	}

	/**
	 * Every row reads the item at its position, so items must hold only NewsItem objects and keep the
	 * size returned by getItemCount.
	 */
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ThreeTextHolder threeTextHolder = (ThreeTextHolder) holder;
		threeTextHolder.primaryText.setText(((NewsItem) this.items.get(position)).getTitle());
		threeTextHolder.secondaryText.setText(((NewsItem) this.items.get(position)).getDescription());
		// A tap opens the story (the search page's news card and its "more news" list).
		final String link = ((NewsItem) this.items.get(position)).getLink();
		threeTextHolder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
		Calendar calendar = Calendar.getInstance();
		// Encodes the day as one comparable int: year*10000 + month*100 + day, with the month made
		// 1-based. Month 3, day 7 adds 307, and a larger number is a later day.
		int today = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String publishTime = ((NewsItem) this.items.get(position)).getPublishTime();
		Log.e("ObtainTime", publishTime);
		// Splits on a hyphen, colon or whitespace, so year-month-day hour:minute yields year,
		// month, day, hour and minute. Parts 0 to 3 must exist and be numeric, or indexing or
		// parseInt throws.
		String[] timeParts = publishTime.split("-|:|\\s");
		// hour offset of the news source's country
		int zoneOffset = TextUtils.equals(this.country, "us") ? -6 : (TextUtils.equals(this.country, "gb") ? 0
				: (TextUtils.equals(this.country, "it") ? 1 : (TextUtils.equals(this.country, "au") ? 10 : (TextUtils
						.equals(this.country, "de") ? 1 : (TextUtils.equals(this.country, "in") ? 5 : (TextUtils
								.equals(this.country, "cn") ? 8 : 0))))));
		// Any earlier publish day is treated as yesterday, with elapsed hours of hour - offset +
		// 24 - publish hour. Example: hour 2, offset 0 and a publish hour of 22 give 4, which
		// passes >3, so the label is hours_ago_over_3. A result of 1 or less gives previous_day.
		if (today > Integer.parseInt(timeParts[0]) * 10000 + Integer.parseInt(timeParts[1]) * 100 + Integer.parseInt(timeParts[2])) {
			if (hour - zoneOffset + 24 - Integer.parseInt(timeParts[3]) > 5) {
				threeTextHolder.tertiaryText.setText(this.context.getResources().getText(StringRes.hours_ago_over_5));
			} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset + 24 > 4) {
				threeTextHolder.tertiaryText.setText(this.context.getResources().getText(StringRes.hours_ago_over_4));
			} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset + 24 > 3) {
				threeTextHolder.tertiaryText.setText(this.context.getResources().getText(StringRes.hours_ago_over_3));
			} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset + 24 > 2) {
				threeTextHolder.tertiaryText.setText(this.context.getResources().getText(StringRes.hours_ago_over_2));
			} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset + 24 > 1) {
				threeTextHolder.tertiaryText.setText(this.context.getResources().getText(StringRes.hours_ago_over_1));
			} else {
				threeTextHolder.tertiaryText.setText(this.context.getResources().getText(StringRes.previous_day));
			}
		} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset > 10) {
			threeTextHolder.tertiaryText.setText(this.context.getResources().getText(StringRes.hours_ago_over_10));
		} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset > 8) {
			threeTextHolder.tertiaryText.setText(this.context.getResources().getText(StringRes.hours_ago_over_8));
		} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset > 5) {
			threeTextHolder.tertiaryText.setText(this.context.getResources().getText(StringRes.hours_ago_over_5));
		} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset > 4) {
			threeTextHolder.tertiaryText.setText(this.context.getResources().getText(StringRes.hours_ago_over_4));
		} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset > 3) {
			threeTextHolder.tertiaryText.setText(this.context.getResources().getText(StringRes.hours_ago_over_3));
		} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset > 2) {
			threeTextHolder.tertiaryText.setText(this.context.getResources().getText(StringRes.hours_ago_over_2));
		} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset > 1) {
			threeTextHolder.tertiaryText.setText(this.context.getResources().getText(StringRes.hours_ago_over_1));
		} else {
			threeTextHolder.tertiaryText.setText(this.context.getResources().getText(StringRes.within_an_hour));
		}
		// Every bind overwrites this field, so it holds only the URL of the row bound last.
		this.imageUrl = ((NewsItem) this.items.get(position)).getImageUrl();
		// A story without an image (null or empty URL) hides the image; the loader refuses an empty path.
		if (!TextUtils.isEmpty(this.imageUrl)) {
			threeTextHolder.iconView.setVisibility(View.VISIBLE);
			// The placeholder shows while the image loads and again on error; fit() scales the
			// image to the view's measured size.
			Picasso.with(this.context)
					.load(((NewsItem) this.items.get(position)).getImageUrl()).placeholder(DrawableRes.news_image_placeholder).fit()
					.error(DrawableRes.news_image_placeholder).into(threeTextHolder.iconView);
		} else {
			// The branch above sets the view back to visible, so a recycled row hidden here shows
			// the next story's image.
			threeTextHolder.iconView.setVisibility(View.GONE);
		}
	}

	/**
	 * viewType is ignored, and every row is the ThreeTextHolder that onBindViewHolder casts to.
	 */
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return new ThreeTextHolder(this.context,
				this.inflater.inflate(LayoutRes.sidebar_news_item, viewGroup, false));
	}
}

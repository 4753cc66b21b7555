/*
 * Lists on/off settings rows, each a title plus a switch image. Positions 0 to 3 are tied to four
 * private preference files: ShowMemoryClean, ShowBatteryManage, ShowStorageManage and LoadNews.
 * The constructor reads these once, and onBindViewHolder reads them again, so a value written by
 * the switch listener shows once its row is rebound. applyState turns a flag into a text color and
 * a switch image, with a different palette when the sidebar night preference is set.
 */
package com.welrovan.sidebar.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.sidebar.SidebarContainerView;
import com.welrovan.sidebar.DrawableRes;
import com.welrovan.sidebar.LayoutRes;

import java.util.ArrayList;

public final class SettingsAdapter extends RecyclerView.Adapter {
	private ArrayList titles = new ArrayList();
	private boolean memoryCleanShown;
	private boolean batteryShown;
	private boolean storageShown;
	private boolean newsLoaded;
	Context context;
	/**
	 * Refers to whichever preference file was opened last; every read reopens the matching file
	 * first.
	 */
	SharedPreferences prefs;
	private RecyclerView recyclerView;
	private boolean nightMode = false;

	/**
	 * Titles must follow the order memory, battery, storage, news, because positions 0 to 3 are
	 * paired with those preference files.
	 */
	public SettingsAdapter(Context context, ArrayList titles, RecyclerView recyclerView) {
		// Night mode is read only here, so a change to sidebar_night_key shows only in a newly
		// built adapter.
		this.nightMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sidebar_night_key",
				false);
		this.titles = titles;
		this.prefs = context.getSharedPreferences("LoadNews", Context.MODE_PRIVATE);
		this.newsLoaded = this.prefs.getBoolean("load_news", SidebarContainerView.defaultLoadNews);
		this.prefs = context.getSharedPreferences("ShowMemoryClean", Context.MODE_PRIVATE);
		this.memoryCleanShown = this.prefs.getBoolean("showMemoryClean", true);
		this.prefs = context.getSharedPreferences("ShowBatteryManage", Context.MODE_PRIVATE);
		this.batteryShown = this.prefs.getBoolean("showBatteryManage", true);
		this.prefs = context.getSharedPreferences("ShowStorageManage", Context.MODE_PRIVATE);
		this.storageShown = this.prefs.getBoolean("showStorageManage", true);
		this.recyclerView = recyclerView;
		this.context = context;
	}

	/**
	 * On uses white text at night or dark gray by day, with switch_on. Off uses gray or light gray
	 * text, with switch_off.
	 */
	public final void applyState(boolean shown, TextView textView, ImageView imageView) {
		if (shown) {
			textView.setTextColor(Color.parseColor(this.nightMode ? "#ffffff" : "#ff666666"));
			imageView.setImageResource(DrawableRes.switch_on);
		} else {
			textView.setTextColor(Color.parseColor(this.nightMode ? "#999999" : "#ffcccccc"));
			imageView.setImageResource(DrawableRes.switch_off);
		}
	}

	public final int getItemCount() {
		return this.titles.size();
	}

	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final ItemViewHolder viewHolder = (ItemViewHolder) holder;

		viewHolder.titleView.setText((CharSequence) this.titles.get(position));
		// A new listener is attached on each bind, holding this adapter, the row's position and
		// its holder.
		viewHolder.iconView.setOnClickListener(new SettingsSwitchClickListener(this, position, viewHolder));

		// Positions past 3 get only a title and a listener; their text color and switch image stay
		// as the layout or a recycled row left them.
		if (position == 0) {
			this.prefs = this.context.getSharedPreferences("ShowMemoryClean", Context.MODE_PRIVATE);
			this.memoryCleanShown = this.prefs
					.getBoolean("showMemoryClean", true);

			this.applyState(this.memoryCleanShown, viewHolder.titleView,
					viewHolder.iconView);
		} else if(position == 1) {
			this.prefs = this.context.getSharedPreferences("ShowBatteryManage", Context.MODE_PRIVATE);
			this.batteryShown = this.prefs
					.getBoolean("showBatteryManage", true);

			this.applyState(this.batteryShown, viewHolder.titleView,
					viewHolder.iconView);
		} else if(position == 2) {
			this.prefs = this.context.getSharedPreferences("ShowStorageManage", Context.MODE_PRIVATE);
			this.storageShown = this.prefs
					.getBoolean("showStorageManage", true);

			this.applyState(this.storageShown, viewHolder.titleView,
					viewHolder.iconView);
		} else if(position == 3) {
			this.prefs = this.context.getSharedPreferences("LoadNews", Context.MODE_PRIVATE);

			this.newsLoaded = this.prefs
					.getBoolean("load_news", SidebarContainerView.defaultLoadNews);

			this.applyState(this.newsLoaded, viewHolder.titleView,
					viewHolder.iconView);
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row view itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				LayoutRes.sidebar_settings_item, parent, false);
		return new ItemViewHolder(view);
	}
}

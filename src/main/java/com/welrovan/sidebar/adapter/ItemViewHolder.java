/*
 * Holds one settings row, with its title text and switch image found by id in the inflated view;
 * the row registers itself as its own click listener, and its onClick does nothing.
 */
package com.welrovan.sidebar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.sidebar.IdRes;

public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	public TextView titleView;
	public ImageView iconView;

	public ItemViewHolder(View view) {
		super(view);
		view.setOnClickListener(this);

		this.titleView = (TextView) view.findViewById(IdRes.item_title);
		// SettingsAdapter sets this image to switch_on or switch_off and attaches the toggle
		// listener to it.
		this.iconView = (ImageView) view.findViewById(IdRes.item_switch);
	}

	public final void onClick(View view) {
	}
}

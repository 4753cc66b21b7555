/*
 * Handles ticking a big-file row's checkbox. A tick is sent to a confirm dialog along with the
 * item, adapter, group position and child lists. An untick clears the item at once and takes its
 * size off the shared CacheFragment.totalBytes. In both cases the group flag is then recomputed
 * and the list redrawn.
 */
package com.calvetec.model;

import android.widget.CompoundButton;

import com.calvetec.battery.Strings;
import com.calvetec.fragment.CacheFragment;
import com.calvetec.util.ConfirmDialog;

final class BigFileCheckListener implements CompoundButton.OnCheckedChangeListener {
	final CleanupAdapter adapter;
	final CacheItem item;
	final int groupPosition;

	BigFileCheckListener(CleanupAdapter adapter, CacheItem item, int groupPosition) {
		this.adapter = adapter;
		this.item = item;
		this.groupPosition = groupPosition;
	}
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			ConfirmDialog.show(adapter.context, adapter.context
					.getResources().getString(Strings.big_file_confirm), item,
					adapter, groupPosition, adapter.children);
		} else {
			item.setChecked(isChecked);
			CacheFragment.totalBytes -= item.getSize();
		}
		adapter.updateGroupChecked(groupPosition, adapter.children);
		adapter.notifyDataSetChanged();
	}

}

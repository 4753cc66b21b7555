/*
 * Handles a tap anywhere on a big-file row in the same way as the checkbox listener. A ticked item
 * is unticked at once and its size is subtracted from CacheFragment.totalBytes. An unticked item
 * goes to the confirm dialog. The group flag is then recomputed and the list redrawn.
 */
package com.calvetec.model;

import android.view.View;

import com.calvetec.battery.Strings;
import com.calvetec.fragment.CacheFragment;
import com.calvetec.util.ConfirmDialog;

final class BigFileRowClickListener implements View.OnClickListener {
	final CleanupAdapter adapter;
	final CacheItem item;
	final int groupPosition;

	BigFileRowClickListener(CleanupAdapter adapter, CacheItem item, int groupPosition) {
		this.adapter = adapter;
		this.item = item;
		this.groupPosition = groupPosition;
	}

	public void onClick(View v) {
		if (item.isChecked()) {
			CacheFragment.totalBytes -= item.getSize();
			item.setChecked(item.isChecked() ? false : true);
		} else {
			ConfirmDialog.show(adapter.context, adapter.context
					.getResources().getString(Strings.big_file_confirm),
					item, adapter, groupPosition, adapter.children);
		}
		adapter.updateGroupChecked(groupPosition, adapter.children);
		adapter.notifyDataSetChanged();
	}
}

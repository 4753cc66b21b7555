/*
 * Handles a click on a group's checkbox. It flips that group's flag in adapter.checked and makes
 * the box show the flipped flag. It then updates the group's children and the shared
 * CacheFragment.totalBytes as the group index requires. The Map key used to read a child, and the
 * source of its size, depend on the group index, matching CleanupAdapter's layout. Ticking the
 * big-file group is not applied here but handed to the confirm dialog. A final
 * notifyDataSetChanged redraws the rows so the child boxes show the new ticks.
 */
package com.calvetec.model;

import android.view.View;
import android.widget.CheckBox;

import com.calvetec.battery.Strings;
import com.calvetec.fragment.CacheFragment;
import com.calvetec.fragment.GroupInfo;
import com.calvetec.util.ConfirmDialog;

import java.util.List;
import java.util.Map;

final class GroupCheckListener implements View.OnClickListener {
	final CleanupAdapter adapter;
	final int groupIndex;

	GroupCheckListener(CleanupAdapter adapter, int groupIndex) {
		this.adapter = adapter;
		this.groupIndex = groupIndex;
	}

	public void onClick(View v) {
		CheckBox checkBox = (CheckBox) v;
		// The click has already toggled the box itself; setting it from the flipped flag keeps the
		// view tied to the adapter's array.
		adapter.checked[groupIndex] = !adapter.checked[groupIndex];
		checkBox.setChecked(adapter.checked[groupIndex]);
		//勾选或者取消勾选 加或者减掉该项的size
		if (adapter.checked[groupIndex]) {
			if (groupIndex == 0) { // 系统缓存
				// The cache group counts as one block: group 0's whole GroupInfo size is added,
				// with no loop over its children.
				CacheFragment.totalBytes += ((GroupInfo) ((Map) adapter.groups.get(0)).get("group")).size;
			} else if (groupIndex == 1) { // 临时文件
				// Only children not yet ticked are added, so ticks made earlier one by one are not
				// counted twice. For example, sizes 10, 20 (already ticked) and 30 raise the total
				// by 40.
				for (int i = 0; i < ((List) adapter.children.get(groupIndex)).size(); i++) {
					if (!((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("temp")).isChecked()) {
						CacheFragment.totalBytes += ((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("temp")).getSize();
						((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("temp")).setChecked(true);
					}
				}
			} else if (groupIndex == 2) { // 安装包
				for (int i = 0; i < ((List) adapter.children.get(groupIndex)).size(); i++) {
					if (!((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("apk")).isChecked()) {
						((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("apk")).setChecked(true);
						// Package sizes are read from the ApkInfo, not from the CacheItem.
						CacheFragment.totalBytes += ((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("apk")).getApkInfo().getSize();
					}
				}
			} else if (groupIndex == 3) // 大文件
			{
				// The flip is undone and the box unticked again before the dialog is shown. The
				// dialog receives the box and the flag array along with the child lists.
				adapter.checked[groupIndex] = adapter.checked[groupIndex] ? false
						: true;
				checkBox.setChecked(adapter.checked[groupIndex]);
				ConfirmDialog.show(adapter.context,
						adapter.context.getResources().getString(Strings.big_group_confirm), adapter,
						groupIndex, adapter.children, checkBox, adapter.checked);
			} else if (groupIndex > 3) { // other cache
				for (int i = 0; i < ((List) adapter.children.get(groupIndex))
						.size(); i++) {
					if (!((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("otherCache")).isChecked()) {
						((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("otherCache")).setChecked(true);
						// Sizes for the extra cache groups come from each item's
						// ExternalCacheEntry.
						CacheFragment.totalBytes += ((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("otherCache")).getInfo().getSize();
					}
				}
			}
		} else {
			if (groupIndex == 0) {
				// Unticking mirrors ticking: group 0 subtracts its whole size, and the other
				// groups subtract and clear only children that are still ticked.
				CacheFragment.totalBytes -= ((GroupInfo) ((Map) adapter.groups.get(0)).get("group")).size;
			} else if (groupIndex == 1) {
				for (int i = 0; i < ((List) adapter.children.get(groupIndex)).size(); i++) {
					if (((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("temp")).isChecked()) {
						CacheFragment.totalBytes -= ((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("temp")).getSize();
						((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("temp")).setChecked(false);
					}
				}
			} else if (groupIndex == 2) {
				for (int i = 0; i < ((List) adapter.children.get(groupIndex)).size(); i++) {
					if (((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("apk")).isChecked()) {
						((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("apk")).setChecked(false);
						CacheFragment.totalBytes -= ((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("apk")).getApkInfo().getSize();
					}
				}
			} else if (groupIndex == 3) {
				// The big-file group is unticked directly, with no confirmation.
				for (int i = 0; i < ((List) adapter.children.get(groupIndex)).size(); i++) {
					if (((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("big")).isChecked()) {
						((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("big")).setChecked(false);
						CacheFragment.totalBytes -= ((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("big")).getSize();
					}
				}
			} else if (groupIndex > 3) {
				for (int i = 0; i < ((List) adapter.children.get(groupIndex)).size(); i++) {
					if (((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("otherCache")).isChecked()) {
						((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("otherCache")).setChecked(false);
						CacheFragment.totalBytes -= ((CacheItem) ((Map) ((List) adapter.children.get(groupIndex)).get(i)).get("otherCache")).getInfo().getSize();
					}
				}
			}
		}
		// Redraws both group and child rows, so the group box and the new child ticks are rebuilt
		// from the data.
		adapter.notifyDataSetChanged();
	}
}

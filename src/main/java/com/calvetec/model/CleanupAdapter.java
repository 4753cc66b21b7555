/*
 * Feeds an expandable cleanup list. Each entry of groups is a Map whose "group" key holds a
 * GroupInfo with a name, size and background. Each entry of children is a list of Maps, read with
 * a key that depends on the group position: "cache" at 0, "temp" at 1, "apk" at 2, "big" at 3 and
 * "otherCache" above 3. Views are bound by position, and each bind attaches fresh listeners that
 * receive this adapter and reach back into its context, children and checked fields. The checked
 * array holds group-level ticks; it is rebuilt empty by setChildren and kept in step by
 * updateGroupChecked and GroupCheckListener.
 */
package com.calvetec.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetec.battery.Drawables;
import com.calvetec.battery.Layouts;
import com.calvetec.battery.Strings;
import com.calvetec.battery.ViewIds;
import com.calvetec.fragment.GroupInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CleanupAdapter extends BaseExpandableListAdapter {
	/**
	 * Fixed backgrounds for the first four groups, indexed by group position. getGroupView reads
	 * it only for positions 0 to 3 and uses the GroupInfo drawable beyond that.
	 */
	private int[] groupBackgrounds = { Drawables.group_bg_cache, Drawables.group_bg_temp, Drawables.group_bg_apk, Drawables.group_bg_big };
	private LayoutInflater childInflater;
	/**
	 * Left package-private, like groups and children, so the listener classes in this package can
	 * read them straight off the adapter.
	 */
	Context context;
	List groups = new ArrayList(); // group title and summary info
	List children = new ArrayList(); // every child content
	private SizeFormatter formatter;
	/**
	 * One flag per group, sized from children in setChildren, so children must hold one list per
	 * group when they are handed over.
	 */
	public boolean[] checked;
	private LayoutInflater groupInflater;

	/**
	 * Sets the group flag to true only if every child's "big" item is ticked, and stops at the
	 * first unticked one; an empty group yields true. For example, with three children where the
	 * second is unticked, the loop breaks at index 1 and the flag becomes false. The child lists
	 * come in as a parameter; the big-file listeners pass the adapter's own children.
	 */
	public void updateGroupChecked(int groupPosition, List children) {
		// 如果小组中的每个item被选中
		boolean result = true;
		for (int i = 0; i < ((List) children.get(groupPosition)).size(); i++) {
			if (!((CacheItem) ((Map) ((List) children.get(groupPosition)).get(i)).get("big")).isChecked()) {
				result = false;
				break;
			}
		}
		checked[groupPosition] = result;
	}

	/**
	 * Keeps copies of the groups and of each child list, so the list shows changes to the
	 * caller's lists only once they are handed over here; every tick starts false again.
	 */
	public void setChildren(List groups, List children) {
		// The copies are shallow: the lists are new, but the Maps and CacheItems inside are shared
		// with the caller, so ticks set on items still show in the caller's data.
		this.groups = new ArrayList(groups);
		this.children = new ArrayList();
		for (Object list : children) {
			this.children.add(new ArrayList((List) list));
		}
		// Sized from children, not groups, so getGroupView's checked[groupPosition] needs at least
		// as many child lists as there are groups.
		checked = new boolean[this.children.size()];
	}

	public CleanupAdapter(Context context, List groups, List children) {
		super();
		this.context = context;
		// setChildren also creates the checked array, so it has to run before any group view is
		// requested.
		setChildren(groups, children);
		childInflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		groupInflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		formatter = SizeFormatter.getInstance();
	}

	public Object getChild(int groupPosition, int childPosition) {
		return ((List) children.get(groupPosition)).get(childPosition);
	}

	/**
	 * All children share id 0; hasStableIds returns false, so ids are not declared stable.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * Inflates a new row on every call without reusing the incoming convertView, then picks the
	 * layout, data key and listeners by group position. Listeners are created per bind and capture
	 * that row's item, so a tap acts on the item the row shows.
	 */
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		try {
			if (groupPosition == 0) { // 缓存
				convertView = childInflater.inflate(Layouts.cache_child_item,null);
				holder = new ViewHolder(this);
				holder.icon = (ImageView) convertView.findViewById(ViewIds.item_icon);
				holder.title = (TextView) convertView.findViewById(ViewIds.item_title);
				holder.detail = (TextView) convertView.findViewById(ViewIds.item_detail);
				convertView.setTag(holder);
				holder = (ViewHolder) convertView.getTag();
				// Only the app info is shown. A null AppItem leaves the template text in place,
				// and the row click listener is still attached, built from positions rather than
				// from an item.
				CacheItem item = ((CacheItem) ((Map) ((List) children
						.get(groupPosition)).get(childPosition))
						.get("cache"));
				AppItem app = item.getAppInfo();
				if (app != null) {
					holder.icon.setImageDrawable(app.icon);
					holder.title.setText(app.name);
					holder.detail.setText(app.getSummary());
				}
				convertView.setOnClickListener(new CacheRowClickListener(this,
						groupPosition, childPosition));
			} else if (groupPosition == 1) { // 临时文件
				convertView = childInflater.inflate(Layouts.checkable_child_item,null);
				holder = new ViewHolder(this);
				holder.icon = (ImageView) convertView.findViewById(ViewIds.item_icon);
				holder.title = (TextView) convertView.findViewById(ViewIds.item_title);
				holder.detail = (TextView) convertView.findViewById(ViewIds.item_detail);
				holder.checkBox = (CheckBox) convertView.findViewById(ViewIds.item_check);
				convertView.setTag(holder);
				holder = (ViewHolder) convertView.getTag();
				// item and tempitem read the same "temp" entry. The null check covers only
				// tempitem, and the row click listener is attached even when it is null.
				CacheItem item = (CacheItem) ((Map) ((List) children
						.get(groupPosition)).get(childPosition)).get("temp");
				CacheItem tempitem = (CacheItem) ((Map) ((List) children
						.get(groupPosition)).get(childPosition)).get("temp");
				if (tempitem != null) {
					holder.icon.setImageResource(Drawables.file_icon);
					holder.title
							.setText(tempitem.getTitle());
					// The detail is the temp_file_detail pattern, filled with the item's file
					// count and then its size text.
					holder.detail.setText(String.format(context
							.getResources().getString(
									Strings.temp_file_detail), item.getCount(), item
							.getSizeText()));
					// The box is set before its listener is attached, so binding the stored tick
					// does not fire TempCheckListener; the apk and big-file branches keep the same
					// order.
					holder.checkBox.setChecked(tempitem
							.isChecked());
					holder.checkBox
							.setOnCheckedChangeListener(new TempCheckListener(
									this, item, groupPosition));
				}
				convertView.setOnClickListener(new TempRowClickListener(this,
						item, groupPosition));
			} else if (groupPosition == 2 || groupPosition == 3) { // 安装包,大文件，等
				convertView = childInflater.inflate(Layouts.checkable_child_item,null);
				holder = new ViewHolder(this);
				holder.icon = (ImageView) convertView.findViewById(ViewIds.item_icon);
				holder.title = (TextView) convertView.findViewById(ViewIds.item_title);
				holder.detail = (TextView) convertView.findViewById(ViewIds.item_detail);
				holder.checkBox = (CheckBox) convertView.findViewById(ViewIds.item_check);
				convertView.setTag(holder);
				holder = (ViewHolder) convertView.getTag();
				if (groupPosition == 2) {
					CacheItem item = (CacheItem) ((Map) ((List) children
							.get(groupPosition)).get(childPosition)).get("apk");
					// Without ApkInfo the row keeps the template text and gets no checkbox
					// listener, but it still gets the row click listener.
					ApkInfo info = item.getApkInfo();
					if (info != null) {
						holder.icon.setImageDrawable(info.getIcon());
						holder.title.setText(info.getLabel());
						// Installed and not-installed packages use different detail patterns, each
						// filled with the package version.
						if (info.isInstalled()) {
							holder.detail
									.setText(String
											.format(context
													.getResources()
													.getString(
															Strings.apk_installed_detail),
													info.getVersion()));
						} else {
							holder.detail.setText(String.format(context
									.getResources().getString(Strings.apk_not_installed_detail),
									info.getVersion()));
						}
						holder.checkBox.setChecked(item.isChecked());
						holder.checkBox
								.setOnCheckedChangeListener(new ApkCheckListener(
										this, item, groupPosition));
					}
					convertView.setOnClickListener(new ApkRowClickListener(this,
							item, groupPosition));
				} else if (groupPosition == 3) {
					// Big-file rows get both listeners only when the "big" item exists, so a row
					// with no item ignores taps.
					CacheItem item = (CacheItem) ((Map) ((List) children.get(groupPosition)).get(childPosition)).get("big");
					if (item != null) {
						holder.icon.setImageResource(Drawables.file_icon);
						holder.title.setText(item.getTitle());
						holder.detail.setText(item.getSizeText());
						holder.checkBox.setChecked(item.isChecked());
						holder.checkBox
								.setOnCheckedChangeListener(new BigFileCheckListener(
										this, item, groupPosition));

						convertView.setOnClickListener(new BigFileRowClickListener(
								this, item, groupPosition));
					}
				}
			} else if (groupPosition > 3) { // other cache file
				convertView = childInflater.inflate(Layouts.other_cache_child_item,null);
				holder = new ViewHolder(this);
				holder.icon = (ImageView) convertView.findViewById(ViewIds.item_icon);
				holder.title = (TextView) convertView.findViewById(ViewIds.item_title);
				holder.detail = (TextView) convertView.findViewById(ViewIds.item_detail);
				holder.checkBox = (CheckBox) convertView.findViewById(ViewIds.item_check);
				convertView.setTag(holder);
				holder = (ViewHolder) convertView.getTag();

				CacheItem item = (CacheItem) ((Map) ((List) children
						.get(groupPosition)).get(childPosition))
						.get("otherCache");
				ExternalCacheEntry file = item.getInfo();
				if (file != null) {
					holder.checkBox.setChecked(item.isChecked());
					holder.title.setText(file.getName());
					// The size text comes from the static SizeFormatter.format applied to the
					// entry's own size, not from the CacheItem.
					holder.detail.setText(SizeFormatter.format(file.getSize()));
					holder.icon.setImageResource(Drawables.other_cache_icon);
					holder.checkBox
							.setOnClickListener(new OtherCacheCheckListener(
									this, item, file, groupPosition));
					convertView.setOnClickListener(new OtherCacheRowClickListener(
							this, item, file, groupPosition));
				}
			}
		} catch (IndexOutOfBoundsException e) {

		}
		// An out-of-range child position ends the fill early. The row inflated so far is returned,
		// or the incoming convertView if no row had been inflated yet.
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		// Each group position indexes children directly, so every group needs its own child list,
		// even an empty one.
		return ((List) children.get(groupPosition)).size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		// The position itself serves as the id, so ids shift if groups are reordered.
		return groupPosition;
	}

	@Override
	public int getGroupType(int position) {
		// Defers to the base class, which reports a single group type, 0.
		return super.getGroupType(position);
	}

	/**
	 * Unlike child rows, group rows are recycled: a new layout and holder are made only when
	 * convertView is null; otherwise the holder is read back from the tag. Because rows are
	 * reused, every part, including the badge, is reset on each bind.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = groupInflater.inflate(Layouts.cleanup_group_item,
					null);
			holder = new ViewHolder(this);
			holder.icon = (ImageView) convertView.findViewById(ViewIds.group_indicator);
			holder.background = (ImageView) convertView.findViewById(ViewIds.group_background);
			holder.title = (TextView) convertView.findViewById(ViewIds.group_title);
			holder.checkBox = (CheckBox) convertView.findViewById(ViewIds.item_check);
			holder.detail = (TextView) convertView.findViewById(ViewIds.group_size);
			holder.badge = (TextView) convertView.findViewById(ViewIds.group_badge);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map map = (Map) groups.get(groupPosition);
		if (map != null) {
			if (groupPosition <= 3) {
				holder.background.setBackgroundResource(groupBackgrounds[groupPosition]);
			} else {
				holder.background.setBackgroundDrawable(((GroupInfo) map.get("group")).background);
			}
			holder.title.setText(((GroupInfo) map.get("group")).name);
			// A zero size shows the group_size_zero string resource; any other size goes through
			// SizeFormatter.format.
			if (((GroupInfo) map.get("group")).size == 0) {
				holder.detail
						.setText(Strings.group_size_zero);

			} else {
				holder.detail.setText(SizeFormatter.format(((GroupInfo) map.get("group")).size));
			}
			// Only the group at position 4 shows the badge. The else branch hides it again when a
			// recycled row is bound to any other position.
			if (groupPosition == 4) {
				if (holder.badge.getVisibility() == View.GONE) {
					holder.badge.setVisibility(View.VISIBLE);
				}
			} else {
				if (holder.badge.getVisibility() == View.VISIBLE) {
					holder.badge.setVisibility(View.GONE);
				}
			}
			// The group tick comes from the checked array. A fresh GroupCheckListener for this
			// position replaces any listener left on a recycled row. Both steps are skipped when
			// the group Map is null.
			holder.checkBox.setChecked(checked[groupPosition]);
			holder.checkBox.setOnClickListener(new GroupCheckListener(this, groupPosition));
		}
		if (isExpanded) {
			holder.icon.setImageResource(Drawables.arrow_expanded);
		} else {
			holder.icon.setImageResource(Drawables.arrow_collapsed);
		}
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Child taps are handled by the click listeners set on each row view, not through list
	 * selection.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}

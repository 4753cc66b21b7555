/*
 * Shows one row per entry of groups, each a map whose "group" value supplies the name. The size
 * comes from the four static CacheFragment totals and the icon from fragment.groupIcons, both
 * picked by position. checked is read at bind time and set from outside this class.
 */
package com.calvetec.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetec.battery.R;
import com.calvetec.model.SizeFormatter;

import java.util.List;
import java.util.Map;

/** The scan summary: the four kinds of junk with their sizes so far, each ticked when its scan is done. */
final class SummaryAdapter extends BaseAdapter {
    final CacheFragment fragment;
    private final Context context;
    private List groups;
    /**
     * Fixed at four and indexed by position like the sizes array, so groups may hold at most four
     * entries.
     */
    boolean[] checked = new boolean[4];

    SummaryAdapter(CacheFragment fragment, Context context, List groups) {
        this.fragment = fragment;
        this.context = context;
        this.groups = groups;
    }

    /**
     * Swaps the list only; the caller must call notifyDataSetChanged for the rows to redraw.
     */
    void setGroups(List groups) {
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates only otherwise.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cache_summary_item, parent, false);
        }
        GroupInfo group = (GroupInfo) ((Map) groups.get(position)).get("group");
        // Order is cache, temp, APK, big files. The statics are read on each bind, so a redraw
        // shows the latest totals, for example after CacheScanTask sets tempBytes.
        long[] sizes = {CacheFragment.cacheBytes, CacheFragment.tempBytes, CacheFragment.apkBytes, CacheFragment.bigFileBytes};
        ((ImageView) convertView.findViewById(R.id.item_icon)).setImageResource(fragment.groupIcons[position]);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(group.name);
        ((TextView) convertView.findViewById(R.id.item_detail)).setText(SizeFormatter.format(sizes[position]));
        ((CheckBox) convertView.findViewById(R.id.item_check)).setChecked(checked[position]);
        return convertView;
    }
}

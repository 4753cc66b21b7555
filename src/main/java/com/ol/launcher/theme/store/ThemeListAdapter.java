/*
 * Binds a shared list of ThemeDataBeans to grid cells, reusing convertView when one is given. The
 * preview source is chosen in order: a remote URL, then a DIY preview.jpg on disk, then the
 * bundled default. Every Picasso load is tagged with this adapter so recycle can cancel them all
 * at once.
 */
package com.ol.launcher.theme.store;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.http.ServerHost;
import com.ol.launcher.theme.store.beans.ThemeDataBeans;
import com.ol.launcher.util.FileUtil;
import com.squareup.picasso.Picasso;
import com.welrovan.ol.R;

import java.io.File;
import java.util.List;

/**
 * Grid cells of a theme list: preview, name, new/hot tag and a mark on the applied theme. Online
 * previews load by URL, DIY ones from their preview.jpg, built-in ones show the plain preview.
 */
final class ThemeListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The list is kept by reference. Its owner changes it and calls notifyDataSetChanged, as
     * ThemeOnlineView does.
     */
    private final List mThemes;

    ThemeListAdapter(Context context, List themes) {
        mContext = context;
        mThemes = themes;
    }

    @Override
    public int getCount() {
        return mThemes.size();
    }

    @Override
    public Object getItem(int position) {
        return mThemes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.theme_list_item, parent, false);
        // The cast means every element must be a ThemeDataBeans.
        ThemeDataBeans data = (ThemeDataBeans) mThemes.get(position);
        ((TextView) view.findViewById(R.id.theme_name)).setText(data.mThemeName);
        view.findViewById(R.id.theme_applied).setVisibility(data.mIsApply ? View.VISIBLE : View.GONE);
        TextView tag = (TextView) view.findViewById(R.id.theme_tag);
        // Tag 1 shows "new" and 2 shows "hot"; any other value hides the tag. The text is still
        // set while hidden.
        tag.setVisibility(data.mNewHotType == 1 || data.mNewHotType == 2 ? View.VISIBLE : View.GONE);
        tag.setText(data.mNewHotType == 1 ? R.string.theme_tag_new : R.string.theme_tag_hot);

        ImageView preview = (ImageView) view.findViewById(R.id.theme_preview);
        Picasso picasso = Picasso.with(mContext);
        // Cancels any earlier load into this possibly recycled view, so a late image cannot land
        // on the wrong theme.
        picasso.cancelRequest(preview);
        // The path is built on every bind, even when a URL wins.
        File diyPreview = new File(FileUtil.THEME_FILE_PATH + data.mThemeName + "/preview.jpg");
        // A non-empty URL takes priority, even for DIY names.
        if (!TextUtils.isEmpty(data.mImgUrl)) {
            picasso.load(ServerHost.apply(data.mImgUrl)).placeholder(R.drawable.theme_preview_default)
                    .tag(this).into(preview);
        } else if (data.mThemeName != null && data.mThemeName.contains("DIY_") && diyPreview.exists()) {
            picasso.load(diyPreview).placeholder(R.drawable.theme_preview_default).tag(this).into(preview);
        } else {
            // Set directly rather than through Picasso; the request cancelled above keeps an old
            // load from replacing it.
            preview.setImageResource(R.drawable.theme_preview_default);
        }
        return view;
    }

    /** Stops the preview loads still running for this list. */
    void recycle() {
        // Cancels every request tagged with this adapter, across all cells.
        Picasso.with(mContext).cancelTag(this);
    }
}

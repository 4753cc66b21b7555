package com.calvetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvetec.battery.R;
import com.calvetec.model.AppItem;

import java.util.ArrayList;
import java.util.List;

/** The boost screen's grid of running apps' icons. */
public class AppIconAdapter extends RecyclerView.Adapter<AppIconAdapter.Holder> {
    private final Context context;
    /**
     * Starts empty, so the count is 0 before setApps.
     */
    private List apps = new ArrayList();

    public AppIconAdapter(Context context) {
        this.context = context;
    }

    public void setApps(List apps) {
        // No change notice is sent here; the caller notifies the adapter after setting the list.
        this.apps = apps;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.battery_app_icon_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.icon.setImageDrawable(((AppItem) apps.get(position)).icon);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;

        Holder(View view) {
            super(view);
            // The root of the item layout must itself be the ImageView, or this cast throws.
            icon = (ImageView) view;
        }
    }
}

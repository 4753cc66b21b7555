/*
 * Adapter over a list of AppInfo entries: each row inflates search_app_item, shows the title and
 * icon, and a click starts the entry's intent in a new task.
 */
package com.example.search.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ol.launcher.AppInfo;
import com.welrovan.ol.R;

import java.util.ArrayList;

/** The apps that match the typed text, each with its icon and name; a tap starts the app. */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.AppHolder> {
    /**
     * May be null, which counts as zero rows; each element must be an AppInfo or binding throws
     * ClassCastException.
     */
    final ArrayList apps;
    final Context context;

    public SearchResultAdapter(ArrayList apps, Context context) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.search_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        final AppInfo app = (AppInfo) apps.get(position);
        holder.label.setText(app.title);
        // Without a bitmap the row falls back to search_app_icon, which also replaces a recycled
        // row's previous icon.
        if (app.iconBitmap != null) {
            holder.icon.setImageBitmap(app.iconBitmap);
        } else {
            holder.icon.setImageResource(R.drawable.search_app_icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries with no intent ignore the tap.
                if (app.intent == null) {
                    return;
                }
                // The intent is copied, so adding FLAG_ACTIVITY_NEW_TASK leaves the AppInfo's own
                // intent unchanged; the flag lets a non-activity context start it.
                Intent intent = new Intent(app.intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    static final class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        AppHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            label = (TextView) itemView.findViewById(R.id.app_label);
        }
    }
}

/*
 * Adapter over a replaceable list of site URLs: each tile inflates search_top_site_item, shows a
 * short name cut from the host and its first letter in upper case, and a click passes the current
 * position to the listener.
 */
package com.example.search.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrovan.ol.R;

import java.util.List;

/**
 * The top sites, given as URLs: each tile shows the site's name, taken from its host
 * ("http://www.wikipedia.org" is "wikipedia"), under its initial; a tap goes to the listener.
 */
public final class TopSitesAdapter extends RecyclerView.Adapter<TopSitesAdapter.SiteHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List sites;
    private OnItemClickListener listener;

    public TopSitesAdapter(Context context, List sites) {
        this.context = context;
        this.sites = sites;
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged afterwards, as
     * TopSitesReadyTask does, and must not pass null since getItemCount calls size.
     */
    public void setData(List sites) {
        this.sites = sites;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static String siteName(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return url;
        }
        if (host.startsWith("www.")) {
            host = host.substring(4);
        }
        int dot = host.indexOf('.');
        // dot > 0 rather than >= 0 keeps a host that starts with a dot, such as ".com", whole
        // instead of cutting it to empty.
        return dot > 0 ? host.substring(0, dot) : host;
    }

    @Override
    public int getItemCount() {
        return sites.size();
    }

    @Override
    public SiteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SiteHolder(LayoutInflater.from(context).inflate(R.layout.search_top_site_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final SiteHolder holder, int position) {
        String name = siteName(String.valueOf(sites.get(position)));
        holder.name.setText(name);
        // An empty name, as from an empty URL, leaves the initial blank instead of throwing on
        // substring.
        holder.initial.setText(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    static final class SiteHolder extends RecyclerView.ViewHolder {
        final TextView initial;
        final TextView name;

        SiteHolder(View itemView) {
            super(itemView);
            initial = (TextView) itemView.findViewById(R.id.site_initial);
            name = (TextView) itemView.findViewById(R.id.site_name);
        }
    }
}

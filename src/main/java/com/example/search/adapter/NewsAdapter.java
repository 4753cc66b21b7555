package com.example.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.search.util.AppUtils;
import com.welrovan.ol.R;
import com.welrovan.sidebar.NewsItem;

import java.util.List;

/**
 * The news of the search page: title and description of each story; a tap opens its link.
 * Interim: the sidebar's NewsAdapter (com.welrovan.sidebar.adapter) is the same adapter and
 * takes its place, with setData, once it builds.
 */
public final class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsHolder> {
    private final Context context;
    private List items;
    private final String country;

    public NewsAdapter(Context context, List items, String country) {
        this.context = context;
        this.items = items;
        this.country = country;
    }

    public void setData(List items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsHolder(LayoutInflater.from(context).inflate(R.layout.search_news_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NewsHolder holder, int position) {
        final NewsItem item = (NewsItem) items.get(position);
        holder.title.setText(item.getTitle());
        holder.description.setText(item.getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openUrl(context, item.getLink());
            }
        });
    }

    static final class NewsHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;

        NewsHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.news_title);
            description = (TextView) itemView.findViewById(R.id.news_description);
        }
    }
}

package com.calvetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetec.battery.R;

/** The result screen's four cards: deep saver, junk cleaner, battery usage, power modes. */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.Holder> {
    private static final int[] TITLES = {R.string.cardBattery, R.string.cardJunk, R.string.cardUsage, R.string.cardModes};
    private static final int[] ICONS = {R.drawable.menu_deep_saver, R.drawable.file_icon, R.drawable.menu_usage, R.drawable.menu_modes};
    private final Context context;
    private OnCardClickListener cardClickListener;

    public CardAdapter(Context context) {
        this.context = context;
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        cardClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.battery_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.icon.setImageResource(ICONS[position]);
        holder.title.setText(TITLES[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardClickListener != null) {
                    cardClickListener.onCardClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return TITLES.length;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.card_icon);
            title = (TextView) view.findViewById(R.id.card_title);
        }
    }
}

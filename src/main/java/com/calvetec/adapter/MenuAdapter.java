package com.calvetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetec.battery.R;

/** The home menu's four cells: cooler, deep saver, usage, modes. */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.Holder> {
    private static final int[] TITLES = {R.string.menuCooler, R.string.menuDeepSaver, R.string.menuUsage, R.string.menuModes};
    private static final int[] ICONS = {R.drawable.menu_cooler, R.drawable.menu_deep_saver, R.drawable.menu_usage, R.drawable.menu_modes};
    private final Context context;
    private MenuClickListener clickListener;

    public MenuAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(MenuClickListener listener) {
        clickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.battery_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.icon.setImageResource(ICONS[position]);
        holder.title.setText(TITLES[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onMenuItemSelected(holder.getAdapterPosition());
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
            icon = (ImageView) view.findViewById(R.id.menu_icon);
            title = (TextView) view.findViewById(R.id.menu_title);
        }
    }
}

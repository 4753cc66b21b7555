package com.calvetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetec.battery.R;

/** The home menu's four cells: cooler, deep saver, usage, modes; or other cells of an icon and a title. */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.Holder> {
    private final Context context;
    /**
     * Parallel arrays: entry i of each makes cell i, and icons must be at least as long as titles.
     */
    private final int[] titles;
    private final int[] icons;
    private final int layout;
    private MenuClickListener clickListener;

    public MenuAdapter(Context context) {
        this(context, new int[] {R.string.menuCooler, R.string.menuDeepSaver, R.string.menuUsage, R.string.menuModes},
                new int[] {R.drawable.menu_cooler, R.drawable.menu_deep_saver, R.drawable.menu_usage, R.drawable.menu_modes},
                R.layout.battery_menu_item);
    }

    /**
     * Package-private, so only classes in this package can supply other cells and item layouts.
     */
    MenuAdapter(Context context, int[] titles, int[] icons, int layout) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
        this.layout = layout;
    }

    public void setClickListener(MenuClickListener listener) {
        clickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.icon.setImageResource(icons[position]);
        holder.title.setText(titles[position]);
        // The position is read at tap time, because a bound position can go stale.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set are ignored.
                if (clickListener != null) {
                    clickListener.onMenuItemSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.length;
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

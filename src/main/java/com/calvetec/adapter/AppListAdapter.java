package com.calvetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetec.battery.R;
import com.calvetec.model.AppItem;

import java.util.ArrayList;
import java.util.List;

/** Running apps to stop, each with a tick; all are ticked when the list is set. */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.Holder> {
    private final Context context;
    private List apps = new ArrayList();
    /**
     * One flag per app at the same index. setApps and initData keep it the same length as apps.
     */
    private final List<Boolean> checked = new ArrayList<Boolean>();
    private CheckChangeListener checkChangeListener;

    public AppListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replacing the list ticks every app again, so no earlier choice carries over.
     */
    public void setApps(List apps) {
        this.apps = apps;
        checked.clear();
        for (int i = 0; i < apps.size(); i++) {
            checked.add(true);
        }
    }

    /** Ticks every app of the list. */
    public void initData() {
        checked.clear();
        for (int i = 0; i < apps.size(); i++) {
            checked.add(true);
        }
    }

    public void setCheckChangeListener(CheckChangeListener listener) {
        checkChangeListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.battery_app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        AppItem app = (AppItem) apps.get(position);
        holder.icon.setImageDrawable(app.icon);
        // The name when there is one, else the label.
        holder.label.setText(app.name != null ? app.name : app.label);
        // Cleared first, so setting the tick of a recycled row fires no old listener.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(checked.get(position));
        // A click listener, not a check-change one, so only taps by the user update the flags. The
        // position is read at tap time because the row may have moved since it was bound.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                checked.set(pos, holder.check.isChecked());
                if (checkChangeListener != null) {
                    checkChangeListener.setItemChecked(pos, holder.check.isChecked());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final CheckBox check;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.app_icon);
            label = (TextView) view.findViewById(R.id.app_label);
            check = (CheckBox) view.findViewById(R.id.item_check);
        }
    }
}

/*
 * Each row is bound from an AppInfo, with its tick read from a set of package names. The
 * constructor fills that set once from the stored setting, so later changes made elsewhere are not
 * seen by this adapter. Every tap toggles one package in the set and writes the whole set back as
 * one ";"-joined string. The set is keyed by package, not by row.
 */
package com.ol.launcher.notificationbadge;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ol.launcher.AppInfo;
import com.ol.launcher.setting.data.SettingData;
import com.welrovan.ol.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * The apps that may show notification badges, one row each with its icon, title and a tick.
 * The ticked packages are the show-badge setting; a tap on a selectable row ticks or unticks its
 * app and stores the setting at once, keeping the packages of apps this list does not hold.
 */
public class BadgeAppListAdapter extends RecyclerView.Adapter<BadgeAppListAdapter.AppHolder> {
    private final Context mContext;
    private final boolean mSelectable;
    private final ArrayList<AppInfo> mApps;
    /**
     * Insertion order is kept, so stored packages stay in their order and new ticks are appended
     * at the end. A duplicate in the stored string collapses to one entry.
     */
    private final LinkedHashSet<String> mChosen = new LinkedHashSet<>();

    public BadgeAppListAdapter(Context context, boolean selectable, ArrayList<AppInfo> apps) {
        mContext = context;
        mSelectable = selectable;
        mApps = apps;
        String chosen = SettingData.getShowBadgeApps(context);
        // Splitting an empty string would yield one empty package name, so an empty setting is
        // skipped. For example, "a;b;a" gives {a, b}.
        if (!TextUtils.isEmpty(chosen)) {
            mChosen.addAll(Arrays.asList(chosen.split(";")));
        }
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.badge_app_item, parent, false);
        return new AppHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppHolder holder, int position) {
        final AppInfo app = mApps.get(position);
        // Rows whose apps share a package show and change the same tick.
        final String pkg = app.componentName.getPackageName();
        holder.icon.setImageBitmap(app.iconBitmap);
        holder.title.setText(app.title);
        holder.check.setChecked(mChosen.contains(pkg));
        // The listener is replaced on every bind and captures this row's package and holder. A
        // recycled view therefore toggles the app it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-selectable list still shows the stored ticks but ignores taps.
                if (!mSelectable) {
                    return;
                }
                // remove returns false when the package is absent, so one call toggles. A ticked
                // package is removed; an unticked one is added at the end.
                if (!mChosen.remove(pkg)) {
                    mChosen.add(pkg);
                }
                // The box is redrawn from the set rather than flipped, so it always matches what
                // is about to be stored.
                holder.check.setChecked(mChosen.contains(pkg));
                // The whole set is written on every tap. For example, with {a, b}, tapping c
                // stores "a;b;c".
                SettingData.setShowBadgeApps(mContext, TextUtils.join(";", mChosen));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mApps.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final CheckBox check;

        AppHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.badge_app_icon);
            title = (TextView) view.findViewById(R.id.badge_app_title);
            check = (CheckBox) view.findViewById(R.id.badge_app_check);
        }
    }
}

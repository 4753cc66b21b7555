package com.calvetec.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetec.battery.R;
import com.calvetec.model.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The cooler's apps with their CPU use. startAnimations lets the rows leave one by one, then hands
 * on to the callback.
 */
public class AnimatedAppAdapter extends RecyclerView.Adapter<AnimatedAppAdapter.Holder> {
    /**
     * Milliseconds between one row leaving and the next.
     */
    private static final long ROW_DELAY = 150;
    private final Context context;
    /**
     * Bound to the main looper, so removals and notifyItemRemoved run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List apps;
    private AnimationCallback animationCallback;

    public AnimatedAppAdapter(Context context, List apps) {
        this.context = context;
        this.apps = apps;
    }

    public void setData(List apps) {
        this.apps = apps;
    }

    public void setAnimationCallback(AnimationCallback callback) {
        animationCallback = callback;
    }

    public void startAnimations() {
        // The adapter switches to its own copy, so rows leave it while the caller's list stays
        // whole.
        final List leaving = new ArrayList(apps);
        apps = leaving;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Each run removes the top row and posts itself again. With 5 rows they leave at
                // 0, 150, 300, 450 and 600 ms, and the callback runs at 750 ms. An empty list
                // reaches the callback on the first run.
                if (!leaving.isEmpty()) {
                    leaving.remove(0);
                    notifyItemRemoved(0);
                    handler.postDelayed(this, ROW_DELAY);
                } else if (animationCallback != null) {
                    animationCallback.startSpinAnimation();
                }
            }
        });
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.battery_cool_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AppItem app = (AppItem) apps.get(position);
        holder.icon.setImageDrawable(app.icon);
        holder.label.setText(app.label);
        holder.usage.setText(app.usageText);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final TextView usage;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.app_icon);
            label = (TextView) view.findViewById(R.id.app_label);
            usage = (TextView) view.findViewById(R.id.app_usage);
        }
    }
}

/*
 * Shows a list of BubbleTextView tools, each in its own cell. A click runs open, which picks the
 * action by position. Positions 0 to 4 are fixed actions; every later position launches the app
 * named on the tool itself. The same tool views are moved between cells as the list recycles.
 */
package com.welrovan.sidebar.adapter;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welrovan.sidebar.BubbleTextView;
import com.welrovan.sidebar.ChooseAppsActivity;
import com.welrovan.sidebar.torch.TorchActivity;
import com.welrovan.sidebar.view.RippleView;

import java.util.List;

/**
 * The tools grid: the flashlight, three system settings screens and "add" (which picks apps for
 * the grid), then the apps the user added.
 */
public final class ToolsAdapter extends RecyclerView.Adapter {
    final Context context;
    /**
     * Each element must be a BubbleTextView, and the first five must be in the order open expects.
     */
    final List tools;

    public ToolsAdapter(Context context, List tools) {
        this.context = context;
        this.tools = tools;
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A cell is an empty FrameLayout, full width and 74 dp tall. The tool view is added when
        // the cell is bound.
        FrameLayout cell = new FrameLayout(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                RippleView.dpToPx(parent.getContext(), 74.0F)));
        // ViewHolder is abstract, so an empty anonymous subclass is created.
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BubbleTextView tool = (BubbleTextView) tools.get(position);
        // A view can have only one parent. A recycled bind may find the tool still inside another
        // cell, so it is detached first, and any old tool is cleared from this cell.
        if (tool.getParent() != null) {
            ((ViewGroup) tool.getParent()).removeView(tool);
        }
        ((FrameLayout) holder.itemView).removeAllViews();
        ((FrameLayout) holder.itemView).addView(tool, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener is replaced on every bind, and position is the one captured at bind time.
        tool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(position, tool);
            }
        });
    }

    /**
     * Chooses the action by position. For example, 2 opens the Bluetooth settings and 6 launches
     * the activity named by that tool's packageName and className.
     */
    void open(int position, BubbleTextView tool) {
        Intent intent;
        if (position == 0) {
            // The torch starts through its own helper and returns here, skipping the shared
            // startActivity below.
            TorchActivity.start(context);
            return;
        } else if (position == 1) {
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        } else if (position == 2) {
            intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        } else if (position == 3) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else if (position == 4) {
            intent = new Intent(context, ChooseAppsActivity.class);
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(tool.packageName, tool.className);
        }
        // NEW_TASK is added once for every intent built above.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

package com.welrovan.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.welrovan.sidebar.adapter.SidebarAdapter;
import com.welrovan.sidebar.torch.TorchActivity;
import com.welrovan.sidebar.utils.BackgroundUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Receives the sidebar's own broadcasts plus the system dialog-close broadcast, and rebuilds or
 * refreshes the container's views on the main thread.
 */
final class ToolsUpdateReceiver extends BroadcastReceiver {
    final SidebarContainerView container;

    ToolsUpdateReceiver(SidebarContainerView sidebarcontainerview) {
        super();
        container = sidebarcontainerview;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A tools update is ignored until the tools adapter exists; any other action falls through
        // to the branches below.
        if (container.toolsAdapter != null && TextUtils.equals(intent.getAction(), "action_update_tools_view")) {
            // The list is rebuilt from scratch each time, so built-in tools come first, then saved
            // tools in their saved order.
            container.toolItems.clear();
            boolean flag = context.getSharedPreferences(TorchActivity.PREFS_NAME, 0).getBoolean("is_flashlight_on", false);
            int i = SiderBarConfigActivity.getBackgroundStyle(context);
            for (int j = 0; j < container.titleResIds.length; j++) {
                BubbleTextView bubbletextview = new BubbleTextView(context);
                bubbletextview.setText(container.titleResIds[j]);
                // the first tool is the flashlight, its icon follows the torch state
                if (j == 0) {
                    android.graphics.drawable.Drawable drawable;
                    // Background style 4 uses its own torch icon pair; every other style shares
                    // the default pair.
                    if (i == 4) {
                        int k;
                        if (flag) {
                            k = DrawableRes.torchOnStyle4;
                        } else {
                            k = DrawableRes.torchOffStyle4;
                        }
                        drawable = ContextCompat.getDrawable(context, k);
                    } else {
                        int l;
                        if (flag) {
                            l = DrawableRes.torchOn;
                        } else {
                            l = DrawableRes.torchOff;
                        }
                        drawable = ContextCompat.getDrawable(context, l);
                    }
                    // Drawables from getDrawable carry no bounds; BubbleTextView's
                    // setCompoundDrawables gives them their own size.
                    bubbletextview.setCompoundDrawables(null, drawable, null, null);
                } else {
                    // Indexes activeIcons by the same position as titleResIds, so both arrays need
                    // at least as many entries.
                    bubbletextview.setCompoundDrawables(null, container.activeIcons[j], null, null);
                }
                container.toolItems.add(bubbletextview);
            }

            ArrayList arraylist = SidebarContainerView.getSavedTools(context);
            if (arraylist.size() > 0) {
                for (Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
                    String s = (String)iterator.next();
                    BubbleTextView bubbletextview1 = container.createToolView(context, s);
                    if (bubbletextview1 != null) {
                        container.toolItems.add(bubbletextview1);
                    } else {
                        // A saved tool that can no longer be built is dropped from the saved list,
                        // so it is not retried on the next update.
                        SidebarContainerView.removeSavedTool(context, s);
                    }
                }

            }
            // With no locale bundle the adapter gets an empty country string.
            if (container.localeBundle != null) {
                container.sidebarAdapter = new SidebarAdapter(context, container.toolsAdapter, container.newsAdapter, container.newsList, container.toolItems, container.localeBundle.getString("country"), container.loadNews);
            } else {
                container.sidebarAdapter = new SidebarAdapter(context, container.toolsAdapter, container.newsAdapter, container.newsList, container.toolItems, "", container.loadNews);
            }
            // A new adapter replaces the old one, so the list scrolls back and rebinds every item.
            container.sidebarAdapter.setAdContainer(container.getContentView());
            container.recyclerView.setAdapter(container.sidebarAdapter);
        } else if (TextUtils.equals(intent.getAction(), "action_update_loading_news")) {
            boolean flag2 = container.newsPrefs.getBoolean("load_news", SidebarContainerView.defaultLoadNews);
            container.loadNews = flag2;
            // Assumes sidebarAdapter was already created; this branch does not check for null.
            container.sidebarAdapter.setShowNews(flag2);
            container.sidebarAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(intent.getAction(), "android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
            String s1 = intent.getStringExtra("reason");
            // Only the home key reason re-reads the news setting; other dialog-close reasons are
            // ignored.
            if ("homekey".equals(s1)) {
                boolean flag1 = container.newsPrefs.getBoolean("load_news", SidebarContainerView.defaultLoadNews);
                container.loadNews = flag1;
                container.sidebarAdapter.setShowNews(flag1);
                container.sidebarAdapter.notifyDataSetChanged();
            }
        } else if (TextUtils.equals(intent.getAction(), (new StringBuilder()).append(container.getContext().getPackageName()).append("_action_wallpaper_change").toString())) {
            SidebarContainerView sidebarcontainerview = container;
            int k = SiderBarConfigActivity.getBackgroundStyle(context);
            // Only styles 1, 3 and 4 draw on the wallpaper; style 2 keeps its own background.
            if (k == 1 || k == 3 || k == 4) {
                BackgroundUtils.applyBackground(context.getApplicationContext(), sidebarcontainerview.recyclerView);
            }
        }
    }
}

/*
 * Handles four broadcasts for the sidebar container. A tool-list update rebuilds every tool button
 * and a new SidebarAdapter. The news-loading action and a home-key close of system dialogs both
 * re-read load_news and refresh the adapter. A wallpaper change reapplies the background for
 * styles 1, 3 and 4. The receiver reads and writes the container's fields directly, so the
 * container must set them up before these broadcasts arrive.
 */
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

final class ToolsUpdateReceiver extends BroadcastReceiver {
    final SidebarContainerView container;

    ToolsUpdateReceiver(SidebarContainerView container) {
        super();
        this.container = container;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The update action is ignored until toolsAdapter exists. Clearing toolItems first means
        // the list is rebuilt from scratch rather than appended to.
        if (container.toolsAdapter != null && TextUtils.equals(intent.getAction(), "action_update_tools_view")) {
            container.toolItems.clear();
            boolean flashlightOn = context.getSharedPreferences(TorchActivity.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("is_flashlight_on", false);
            int backgroundStyle = SiderBarConfigActivity.getBackgroundStyle(context);
            // Built-in tools come first, one per titleResIds entry, each using the activeIcons
            // entry at the same index. So activeIcons must be at least as long as titleResIds.
            for (int index = 0; index < container.titleResIds.length; index++) {
                BubbleTextView toolView = new BubbleTextView(context);
                toolView.setText(container.titleResIds[index]);
                // the first tool is the flashlight, its icon follows the torch state
                if (index == 0) {
                    android.graphics.drawable.Drawable drawable;
                    // Style 4 uses its own on and off torch icons; all other styles share the
                    // default pair.
                    if (backgroundStyle == 4) {
                        int iconId;
                        if (flashlightOn) {
                            iconId = DrawableRes.torchOnStyle4;
                        } else {
                            iconId = DrawableRes.torchOffStyle4;
                        }
                        drawable = ContextCompat.getDrawable(context, iconId);
                    } else {
                        int iconId;
                        if (flashlightOn) {
                            iconId = DrawableRes.torchOn;
                        } else {
                            iconId = DrawableRes.torchOff;
                        }
                        drawable = ContextCompat.getDrawable(context, iconId);
                    }
                    // Drawables from getDrawable carry no bounds; BubbleTextView's
                    // setCompoundDrawables gives them their own size.
                    toolView.setCompoundDrawables(null, drawable, null, null);
                } else {
                    toolView.setCompoundDrawables(null, container.activeIcons[index], null, null);
                }
                container.toolItems.add(toolView);
            }

            // Saved app tools follow the built-ins in stored order. A label that createToolView
            // turns into null is removed from storage, so later rebuilds no longer try it.
            ArrayList savedTools = SidebarContainerView.getSavedTools(context);
            if (savedTools.size() > 0) {
                for (Iterator iterator = savedTools.iterator(); iterator.hasNext();) {
                    String label = (String)iterator.next();
                    BubbleTextView appTool = container.createToolView(context, label);
                    if (appTool != null) {
                        container.toolItems.add(appTool);
                    } else {
                        SidebarContainerView.removeSavedTool(context, label);
                    }
                }

            }
            // The country string from localeBundle is passed on when the bundle exists, otherwise
            // an empty string.
            if (container.localeBundle != null) {
                container.sidebarAdapter = new SidebarAdapter(context, container.toolsAdapter, container.newsAdapter, container.newsList, container.toolItems, container.localeBundle.getString("country"), container.loadNews);
            } else {
                container.sidebarAdapter = new SidebarAdapter(context, container.toolsAdapter, container.newsAdapter, container.newsList, container.toolItems, "", container.loadNews);
            }
            // The new adapter gets the content view as its ad container and then replaces the
            // recycler view's adapter.
            container.sidebarAdapter.setAdContainer(container.getContentView());
            container.recyclerView.setAdapter(container.sidebarAdapter);
        } else if (TextUtils.equals(intent.getAction(), "action_update_loading_news")) {
            // This branch and the home-key branch both need sidebarAdapter to exist already. Each
            // stores the fresh flag on the container before the adapter shows or hides news.
            boolean loadNews = container.newsPrefs.getBoolean("load_news", SidebarContainerView.defaultLoadNews);
            container.loadNews = loadNews;
            container.sidebarAdapter.setShowNews(loadNews);
            container.sidebarAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // Only the homekey reason triggers the refresh; other reasons are ignored.
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                boolean loadNews = container.newsPrefs.getBoolean("load_news", SidebarContainerView.defaultLoadNews);
                container.loadNews = loadNews;
                container.sidebarAdapter.setShowNews(loadNews);
                container.sidebarAdapter.notifyDataSetChanged();
            }
        } else if (TextUtils.equals(intent.getAction(), (new StringBuilder()).append(container.getContext().getPackageName()).append("_action_wallpaper_change").toString())) {
            int backgroundStyle = SiderBarConfigActivity.getBackgroundStyle(context);
            // Style 2 is skipped, so a wallpaper change leaves its background as it is.
            if (backgroundStyle == 1 || backgroundStyle == 3 || backgroundStyle == 4) {
                BackgroundUtils.applyBackground(context.getApplicationContext(), container.recyclerView);
            }
        }
    }
}

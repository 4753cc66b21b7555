/*
 * Builds the sidebar's content: inflates a separate root layout, which is not added to this
 * LinearLayout but handed out through getContentView, styles it by the stored background style,
 * and fills a RecyclerView through SidebarAdapter. initView creates five built-in tool buttons,
 * appends launcher apps saved in "SharedPreTools", registers a broadcast receiver, then fills the
 * news section from a cached file or starts a network load. refreshViews and pauseAnimations
 * forward onShow/onHide to the cards at adapter positions 3, 4 and 5. unregisterUpdates must later
 * be called with the same context that initView registered the receiver on.
 */
package com.welrovan.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welrovan.sidebar.adapter.NewsAdapter;
import com.welrovan.sidebar.adapter.SidebarAdapter;
import com.welrovan.sidebar.adapter.ToolsAdapter;
import com.welrovan.sidebar.holder.CleanupHolder;
import com.welrovan.sidebar.utils.BackgroundUtils;
import com.welrovan.sidebar.utils.DensityUtils;
import com.welrovan.sidebar.utils.NewsParser;

import java.util.ArrayList;
import java.util.List;

public class SidebarContainerView extends LinearLayout{
    public static final String TAG = SidebarContainerView.class.getSimpleName();
    /**
     * The adapters are built with this instance, but initView may later point the field at a
     * freshly parsed list; setNewsItems is what hands that new list to SidebarAdapter.
     */
    List newsList = new ArrayList();
    /**
     * Holds the five built-in tool buttons first, then one button per saved launcher app that
     * still resolves.
     */
    List toolItems = new ArrayList();
    public RecyclerView recyclerView;
    Bundle localeBundle;
    SharedPreferences newsPrefs;
    ToolsAdapter toolsAdapter;
    NewsAdapter newsAdapter;
    SidebarAdapter sidebarAdapter;
    private BroadcastReceiver updateReceiver;
    private View rootView;
    private View headerView;
    private View navBarSpacer;
    /**
     * Overwritten in initView from the "load_news" preference before it is first used.
     */
    boolean loadNews = true;
    /**
     * Field initializers run after the LinearLayout super constructor returns, so getResources()
     * is usable here. Index i must line up with titleResIds[i].
     */
    Drawable dayIcons[] = {getResources().getDrawable(DrawableRes.tool_icon_first)
            ,getResources().getDrawable(DrawableRes.tool_icon_second)
            ,getResources().getDrawable(DrawableRes.tool_icon_third)
            ,getResources().getDrawable(DrawableRes.tool_icon_fourth)
            ,getResources().getDrawable(DrawableRes.tool_icon_fifth)};
    Drawable nightIcons[] = {getResources().getDrawable(DrawableRes.tool_icon_first_night)
            ,getResources().getDrawable(DrawableRes.tool_icon_second_night)
            ,getResources().getDrawable(DrawableRes.tool_icon_third_night)
            ,getResources().getDrawable(DrawableRes.tool_icon_fourth_night)
            ,getResources().getDrawable(DrawableRes.tool_icon_fifth_night)};
    /**
     * initView replaces this reference with either dayIcons or nightIcons, so the five-slot array
     * allocated here is never filled.
     */
    Drawable activeIcons[] = new Drawable[5];
    /**
     * Fallback used only when the "load_news" preference has never been written.
     */
    public static boolean defaultLoadNews;
    /**
     * The built-in tool loop runs over this array's length, so both icon arrays need at least as
     * many entries as there are titles.
     */
    int[] titleResIds = {
            StringRes.tool_title_first
            , StringRes.tool_title_second
            , StringRes.tool_title_third
            , StringRes.tool_title_fourth
            , StringRes.tool_title_fifth
    };

    public SidebarContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * commit() writes the night flag synchronously, before initView and anything it creates can
     * read the preferences.
     */
    public SidebarContainerView(Context context, boolean nightMode) {
        super(context);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sidebar_night_key", nightMode).commit();
        initView(context);
    }

    /**
     * Returns a button for the first launcher activity whose label equals the given label, or null
     * when none matches, which initView takes as the signal to forget that saved tool. The app
     * icon is drawn into a bitmap at its intrinsic size and then scaled to the size of the first
     * built-in icon; for example, a 192x192 icon and a 144x144 built-in icon give a 0.75 scale on
     * both axes. An icon without a positive intrinsic size makes createBitmap throw.
     */
    final BubbleTextView createToolView(Context context, String label){
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        for(ResolveInfo resolveInfo : apps){
            if(!TextUtils.equals(label, String.valueOf(resolveInfo.loadLabel(pm)))) continue;

            BubbleTextView toolView = new BubbleTextView(context, resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            toolView.setText(resolveInfo.loadLabel(pm));
            Drawable appIcon = resolveInfo.loadIcon(pm);
            int toolIconWidth = dayIcons[0].getIntrinsicWidth();
            int toolIconHeight = dayIcons[0].getIntrinsicHeight();


            int width = appIcon.getIntrinsicWidth();
            int height = appIcon.getIntrinsicHeight();
            // Icons that are not opaque keep an alpha channel (ARGB_8888); opaque ones use
            // RGB_565, which needs half the memory per pixel.
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    appIcon.getOpacity() != PixelFormat.OPAQUE ?
                            Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            appIcon.setBounds(0, 0, width, height);
            appIcon.draw(canvas);

            // scale to the size of the built-in tool icons
            Matrix matrix = new Matrix();
            matrix.postScale((float) toolIconWidth / (float) width, (float) toolIconHeight / (float) height);
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

            toolView.setCompoundDrawables(null, new BitmapDrawable(null, resizedBitmap), null, null);
            return toolView;
        }

        return null;
    }

    /**
     * Reads slots saved_tool_0 to saved_tool_4 in slot order and skips slots that are missing or
     * empty, so the list has 0 to 5 labels; duplicate labels are kept.
     */
    public static ArrayList getSavedTools(Context context){
        ArrayList result = new ArrayList();
        SharedPreferences savedToolPreferences = context.getSharedPreferences("SharedPreTools", Context.MODE_PRIVATE);
        for(int i = 0; i < 5; i++){
            String key = "saved_tool_" + String.valueOf(i);
            String savedLabel = savedToolPreferences.getString(key, null);
            if(!TextUtils.isEmpty(savedLabel)) {
                result.add(savedLabel);
            }
        }
        return result;
    }

    /**
     * Clears every slot holding this label, so duplicates are all removed; each removal is
     * committed synchronously on its own.
     */
    public static void removeSavedTool(Context context, String label){
        SharedPreferences savedToolPreferences = context.getSharedPreferences("SharedPreTools", Context.MODE_PRIVATE);
        for(int i = 0; i < 5; i++){
            String key = "saved_tool_" + String.valueOf(i);
            String savedLabel = savedToolPreferences.getString(key, null);
            if(TextUtils.equals(savedLabel, label)) {
                savedToolPreferences.edit().remove(key).commit();
            }
        }
    }

    private void initView(final Context context) {
        // Inflated with no parent, so the layout keeps its own root params and is not attached to
        // this view.
        rootView = LayoutInflater.from(context).inflate(LayoutRes.sidebar_container, null);
        recyclerView = (RecyclerView) rootView.findViewById(IdRes.sidebar_recycler_view);
        final int backgroundStyle = SiderBarConfigActivity.getBackgroundStyle(context);
        // Styles 1 and 3 get the wallpaper-based background and style 4 gets none; style 2, and
        // any value outside 1 to 4, shows the header on a white background.
        if (backgroundStyle == 1 || backgroundStyle == 3) {
            BackgroundUtils.applyBackground(context.getApplicationContext(), rootView);
        }else if(backgroundStyle == 4) {
            // style 4 keeps the layout without a background
        }else {
            headerView = rootView.findViewById(IdRes.sidebar_header);
            headerView.setVisibility(View.VISIBLE);
            rootView.setBackgroundColor(Color.WHITE);
        }


        navBarSpacer = rootView.findViewById(IdRes.nav_bar_spacer);
        // With a navigation bar present, the spacer grows to the bar's height so the last rows are
        // not drawn under it; otherwise it keeps its layout height.
        if (DensityUtils.hasNavigationBar(rootView.getContext())) {
            ViewGroup.LayoutParams spacerLP = navBarSpacer.getLayoutParams();
            spacerLP.height = DensityUtils.getNavigationBarHeight(rootView.getContext());
            navBarSpacer.setLayoutParams(spacerLP);
        }

        newsPrefs = context.getSharedPreferences("LoadNews", Context.MODE_PRIVATE);
        loadNews = newsPrefs.getBoolean("load_news", defaultLoadNews);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_tools_view");
        filter.addAction("action_update_loading_news");
        filter.addAction(getContext().getPackageName() + "_action_wallpaper_change");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The transparent style (4) uses the night icon set and every other style uses the day
        // set; this choice must come before the tool loop below reads activeIcons.
        if (backgroundStyle == 4) activeIcons = nightIcons;
        else activeIcons = dayIcons;

        // Registered on the context passed in, not on getContext(); unregisterUpdates must receive
        // that same context.
        updateReceiver = new ToolsUpdateReceiver(this);
        context.registerReceiver(updateReceiver, filter);

        for (int i = 0; i < titleResIds.length; i++) {
            BubbleTextView toolView = new BubbleTextView(context);
            toolView.setText(titleResIds[i]);
            toolView.setCompoundDrawables(null, activeIcons[i], null, null);
            toolView.toolContext = context;
            toolItems.add(toolView);
        }
        // Saved apps come after the built-in tools. Labels that no longer match any launcher
        // activity, for example after an uninstall, are removed from preferences so they are not
        // looked up again.
        ArrayList<String> savedTools = getSavedTools(context);
        if(savedTools.size() > 0){
            for (final String label : savedTools) {
                final BubbleTextView toolView = createToolView(context, label);
                if(toolView != null) {
                    toolItems.add(toolView);
                }else {
                    removeSavedTool(context, label);
                }
            }
        }

        // Lower-cases the region code, for example "US" becomes "us", and passes it to both
        // adapters as the news country.
        localeBundle = new Bundle();
        Configuration config = getResources().getConfiguration();
        String country = config.locale.getCountry();
        localeBundle.putString("country", country.toLowerCase());

        toolsAdapter = new ToolsAdapter(context, toolItems);

        newsAdapter = new NewsAdapter(context, newsList, localeBundle.getString("country"));
        sidebarAdapter = new SidebarAdapter(context, toolsAdapter, newsAdapter, newsList, toolItems, localeBundle.getString("country"), loadNews);

        // The adapter starts in its loading state and leaves it only when cached news is applied
        // here or, presumably, when the load task reports back.
        sidebarAdapter.setLoading(true);

        recyclerView.setAdapter(sidebarAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        sidebarAdapter.setAdContainer(rootView);
        // localeBundle was assigned just above, so this test reduces to the country being
        // non-empty. A locale without a region skips news entirely and leaves the adapter loading.
        if(localeBundle == null || !TextUtils.isEmpty(localeBundle.getString("country"))){
            try {
                // Cached news is used only when the file is non-empty and not expired; otherwise a
                // NewsLoadTask fetches it. Any exception from reading or parsing is printed and
                // swallowed, which leaves the loading state on.
                final String cachedNews = DensityUtils.readFile("News.txt");
                if(!TextUtils.isEmpty(cachedNews) && !DensityUtils.isCacheExpired(context)){
                    // clear() empties the instance the adapters were built with; the field is then
                    // pointed at the parsed list, which setNewsItems passes on.
                    newsList.clear();
                    newsList = NewsParser.parse(cachedNews, localeBundle.getString("country"));
                    sidebarAdapter.setLoading(false);
                    sidebarAdapter.setNewsItems(newsList);
                    sidebarAdapter.notifyDataSetChanged();
                }else {
                    NewsLoadTask loadTask = new NewsLoadTask(this);
                    loadTask.execute("https://203.0.113.10:8002/news/news.php");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final View getContentView() {
        return this.rootView;
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not currently laid out, so
     * only the cards on screen at positions 3 (cleanup), 4 (battery) and 5 (storage) get onShow.
     * The instanceof checks guard against a different row type sitting at those positions.
     */
    public final void refreshViews() {
        if (sidebarAdapter != null) {
            final RecyclerView.ViewHolder cleanHolder = recyclerView.findViewHolderForAdapterPosition(3);
            if (cleanHolder != null && cleanHolder instanceof CleanupHolder) {
                ((CleanupHolder) cleanHolder).getCleanupView().onShow();
            }

            final RecyclerView.ViewHolder batteryHolder = recyclerView.findViewHolderForAdapterPosition(4);
            if (batteryHolder != null && batteryHolder instanceof BatteryManageHolder) {
                ((BatteryManageHolder) batteryHolder).getBatteryView().onShow();
            }

            final RecyclerView.ViewHolder storageHolder = recyclerView.findViewHolderForAdapterPosition(5);
            if (storageHolder != null && storageHolder instanceof StorageManageHolder) {
                ((StorageManageHolder) storageHolder).getStorageManageView().onShow();
            }

            com.galtanix.helper.ChargingHelper.refresh(getContext());
        }
    }

    /**
     * The field is not cleared afterwards, so a second call would unregister a receiver the system
     * no longer holds, which throws IllegalArgumentException.
     */
    public final void unregisterUpdates(Context context) {
        if (updateReceiver != null) context.unregisterReceiver(updateReceiver);
    }

    /**
     * Mirrors refreshViews with onHide for the same three positions; rows that are not laid out
     * are skipped.
     */
    public final void pauseAnimations() {
        if(sidebarAdapter != null){
            final RecyclerView.ViewHolder cleanHolder = recyclerView.findViewHolderForAdapterPosition(3);
            if (cleanHolder != null && cleanHolder instanceof CleanupHolder) {
                ((CleanupHolder) cleanHolder).getCleanupView().onHide();
            }

            final RecyclerView.ViewHolder batteryHolder = recyclerView.findViewHolderForAdapterPosition(4);
            if (batteryHolder != null && batteryHolder instanceof BatteryManageHolder) {
                ((BatteryManageHolder) batteryHolder).getBatteryView().onHide();
            }

            final RecyclerView.ViewHolder storageHolder = recyclerView.findViewHolderForAdapterPosition(5);
            if (storageHolder != null && storageHolder instanceof StorageManageHolder) {
                ((StorageManageHolder) storageHolder).getStorageManageView().onHide();
            }
        }
    }

}

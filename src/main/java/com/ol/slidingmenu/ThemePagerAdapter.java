/*
 * Adapts a fixed list of views to a ViewPager. Each page object is the view itself: it is added to
 * the pager when instantiated and removed when destroyed, so isViewFromObject compares by
 * identity. Page titles come from the view's type. State saving does nothing.
 */
package com.ol.slidingmenu;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.welrovan.ol.R;
import com.ol.launcher.theme.store.ThemeInstalledView;
import com.ol.launcher.theme.store.ThemeOnlineView;
import com.ol.launcher.theme.store.WallpaperLocalView;
import com.ol.launcher.theme.store.WallpaperOnLineView;

import java.util.ArrayList;
import java.util.List;

public final class ThemePagerAdapter extends PagerAdapter {

    /**
     * Holds the caller's list itself, not a copy, so later changes by the caller show up in
     * getCount.
     */
    List items;

    public ThemePagerAdapter(ArrayList views) {
        items = new ArrayList();
        items = views;
    }

    public final void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) items.get(position));
    }

    public final int getCount() {
        return items.size();
    }

    public final CharSequence getPageTitle(int position) {
        View item = (View) items.get(position);
        // Returned for any view that is neither an online nor an installed or local theme or
        // wallpaper view.
        String tabName = "OOPS";
        if ((item instanceof ThemeOnlineView) || (item instanceof WallpaperOnLineView)) {
            tabName = item.getResources().getString(R.string.theme_online_tab_name);
        } else if ((item instanceof ThemeInstalledView) || (item instanceof WallpaperLocalView)) {
            tabName = item.getResources().getString(R.string.theme_installed_tab_name);
        }
        return tabName;
    }

    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) items.get(position));
        return items.get(position);
    }

    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public final void restoreState(Parcelable state, ClassLoader loader) {
    }

    public final Parcelable saveState() {
        // Returning null means the pager keeps no adapter state, matching the empty restoreState.
        return null;
    }

    public final void startUpdate(View container) {
    }
}

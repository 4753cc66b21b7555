/*
 * Shows the wallpapers listed in the local_wallpapers resource array as a grid of previews, and
 * sets the tapped one as the system wallpaper. onCreate reads the resource ids once, before any
 * tap can arrive. The grid adapter and the click handler both index that one array, mWallpaperIds.
 */
package com.ol.launcher.theme.store;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.welrovan.ol.R;

import java.io.IOException;

/**
 * Grid tab of the wallpapers the app ships (array local_wallpapers); a tap sets one.
 */
public class WallpaperLocalView extends TabView implements AdapterView.OnItemClickListener {
    /**
     * Drawable resource ids in array order; null until onCreate runs, and the adapter and clicks
     * depend on it.
     */
    private int[] mWallpaperIds;

    public WallpaperLocalView(Context context) {
        super(context);
        init();
    }

    public WallpaperLocalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WallpaperLocalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Each constructor inflates the shared list layout into this view, which gives it the
     * grid_view child that onCreate looks up.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.theme_list_view, this, true);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        TypedArray array = getResources().obtainTypedArray(R.array.local_wallpapers);
        mWallpaperIds = new int[array.length()];
        for (int i = 0; i < mWallpaperIds.length; i++) {
            // An entry that is not a resource yields 0 here.
            mWallpaperIds[i] = array.getResourceId(i, 0);
        }
        // The TypedArray is recycled only after the ids have been copied out.
        array.recycle();

        GridView grid = (GridView) findViewById(R.id.grid_view);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mWallpaperIds.length;
            }

            @Override
            public Object getItem(int position) {
                return mWallpaperIds[position];
            }

            @Override
            public long getItemId(int position) {
                // The resource id doubles as the item id, so it is also the id passed to
                // onItemClick.
                return mWallpaperIds[position];
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView : LayoutInflater.from(getContext())
                        .inflate(R.layout.wallpaper_list_item, parent, false);
                ((ImageView) view.findViewById(R.id.wallpaper_preview)).setImageResource(mWallpaperIds[position]);
                return view;
            }
        });
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            // Runs on the UI thread; an IOException is only logged, so the user sees nothing on
            // failure.
            WallpaperManager.getInstance(getContext()).setResource(mWallpaperIds[position]);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

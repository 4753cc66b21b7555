/*
 * Shows online wallpapers as a grid. The list is fetched in the background, previews load through
 * Picasso, and a tap downloads the full image and sets it as the system wallpaper. onCreate builds
 * the adapter over mWallpapers, the first onStart starts the fetch through update, and onDestroy
 * cancels pending image loads tagged with this view. mWallpapers changes only in onPostExecute on
 * the main thread, and notifyDataSetChanged follows each change.
 */
package com.ol.launcher.theme.store;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lib.http.ServerHost;
import com.ol.launcher.theme.store.beans.WallpaperDataBeans;
import com.ol.launcher.theme.store.util.WallpaperUtil;
import com.squareup.picasso.Picasso;
import com.welrovan.ol.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid tab of the online wallpapers; a tap downloads one and sets it.
 */
public class WallpaperOnLineView extends TabView implements AdapterView.OnItemClickListener {
    /**
     * Holds WallpaperDataBeans that the adapter and clicks read; its contents are replaced
     * wholesale after each fetch.
     */
    private final List mWallpapers = new ArrayList();
    private BaseAdapter mAdapter;
    /**
     * Makes onStart fetch the list only the first time, not on every later start of the screen.
     */
    private boolean isFirstShow = true;

    public WallpaperOnLineView(Context context) {
        super(context);
        init();
    }

    public WallpaperOnLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WallpaperOnLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.theme_list_view, this, true);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        GridView grid = (GridView) findViewById(R.id.grid_view);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mWallpapers.size();
            }

            @Override
            public Object getItem(int position) {
                return mWallpapers.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position serves as the id, since the beans carry no numeric id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView : LayoutInflater.from(getContext())
                        .inflate(R.layout.wallpaper_list_item, parent, false);
                // The URL goes through ServerHost.apply, as in onItemClick, so the preview and the
                // full download use the same address; the tag lets onDestroy cancel these loads
                // together.
                ImageView image = (ImageView) view.findViewById(R.id.wallpaper_preview);
                Picasso.with(getContext()).load(ServerHost.apply(((WallpaperDataBeans) mWallpapers
                        .get(position)).WallpaperUri)).placeholder(R.drawable.theme_preview_default)
                        .tag(WallpaperOnLineView.this).into(image);
                return view;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
    }

    @Override
    protected final void onStart() {
        if (isFirstShow) {
            isFirstShow = false;
            update();
        }
    }

    @Override
    protected final void onDestroy() {
        // Only image loads are cancelled; a list fetch or a download that is already running still
        // finishes and calls back into this view.
        Picasso.with(getContext()).cancelTag(this);
    }

    /** Fetches the wallpaper list in the background. */
    @Override
    public final void update() {
        new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                // Runs off the main thread; a null config, returned when the request failed, skips
                // parsing.
                String data = WallpaperUtil.getOnLineWallpaperConfig();
                return data == null ? null : WallpaperUtil.getOnLineWallpaperUri(data);
            }

            @Override
            protected void onPostExecute(List wallpapers) {
                // Clearing even on a null result empties the grid after a failed fetch instead of
                // keeping stale entries.
                mWallpapers.clear();
                if (wallpapers != null) {
                    mWallpapers.addAll(wallpapers);
                }
                mAdapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Read on the main thread before the task starts, so the background work needs only this
        // final string.
        final String url = ServerHost.apply(((WallpaperDataBeans) mWallpapers.get(position)).WallpaperUri);
        Toast.makeText(getContext(), R.string.theme_setting_wallpaper, Toast.LENGTH_SHORT).show();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Ten-second connect and read timeouts stop a stalled server from holding the
                    // pool thread without limit.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream in = connection.getInputStream();
                    try {
                        // The inner finally closes the stream even when setStream throws.
                        WallpaperManager.getInstance(getContext()).setStream(in);
                    } finally {
                        in.close();
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

            @Override
            protected void onPostExecute(Boolean done) {
                // Success adds nothing; the toast shown at tap time is the only sign of progress.
                if (!done) {
                    Toast.makeText(getContext(), R.string.theme_wallpaper_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}

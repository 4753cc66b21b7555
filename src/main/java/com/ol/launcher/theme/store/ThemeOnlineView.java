/*
 * A store tab that loads the theme config in the background and shows its themes in a grid. init
 * inflates the layout. onCreate attaches the adapter, which shares mThemeDataList, and must run
 * before onStart or onDestroy since both use that adapter. The first onStart triggers update;
 * later reloads come only from update calls. update parses the config off the main thread and
 * swaps the list in on it. The applied mark comes from mApplyThemePkg at parse time, so setApply
 * should come before the load.
 */
package com.ol.launcher.theme.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lib.http.ServerHost;
import com.ol.analytics.EventLogger;
import com.ol.launcher.theme.store.beans.ThemeDataBeans;
import com.ol.launcher.theme.store.config.ThemeConfigService;
import com.ol.launcher.util.AppUtil;
import com.welrovan.ol.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid tab of the themes the theme config offers; a tap opens the theme's download address.
 */
public class ThemeOnlineView extends TabView implements AdapterView.OnItemClickListener {
    /**
     * Shared with the adapter. It is only changed in onPostExecute, on the main thread.
     */
    private final List mThemeDataList = new ArrayList();
    private ThemeListAdapter mThemeListAdapter;
    private String mApplyThemePkg;
    /**
     * Lets only the first onStart load the list.
     */
    private boolean isFirstShow = true;

    public ThemeOnlineView(Context context) {
        super(context);
        init();
    }

    public ThemeOnlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThemeOnlineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.theme_list_view, this, true);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Expects the layout inflated by init to contain grid_view.
        GridView grid = (GridView) findViewById(R.id.grid_view);
        mThemeListAdapter = new ThemeListAdapter(getContext(), mThemeDataList);
        grid.setAdapter(mThemeListAdapter);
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
        mThemeListAdapter.recycle();
    }

    @Override
    public final void setApply(String applyPackage) {
        // Only read while parsing, so items already listed are re-marked on the next update.
        mApplyThemePkg = applyPackage;
    }

    /** Fetches the theme config in the background and lists its themes. */
    @Override
    public final void update() {
        // On the thread pool, overlapping updates can finish in any order; the last to finish sets
        // the list.
        new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                // Both the fetch and the parse, including the read of mApplyThemePkg, run on a
                // background thread.
                return parseThemes(ThemeConfigService.getThemeConfigDataNew());
            }

            @Override
            protected void onPostExecute(List themes) {
                // The list is replaced, not merged. A null config or an early parse failure can
                // leave the grid empty or partial.
                mThemeDataList.clear();
                mThemeDataList.addAll(themes);
                mThemeListAdapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final List parseThemes(String config) {
        List themes = new ArrayList();
        // A null config gives an empty list without logging.
        if (config == null) {
            return themes;
        }
        try {
            // Expects an object with a "themes" array. A missing array throws and is handled
            // below.
            JSONArray array = new JSONObject(config).getJSONArray("themes");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ThemeDataBeans data = new ThemeDataBeans();
                // optString gives "" for a missing field, and optInt below gives 0, which hides
                // the tag.
                data.mThemePackageName = item.optString("package_name");
                // The language picks which name field is used.
                data.mThemeName = AppUtil.isChineseLang() ? item.optString("theme_name_cn")
                        : item.optString("theme_name_en");
                data.mImgUrl = item.optString("theme_preview");
                data.mNewHotType = item.optInt("new_hot_tag");
                data.mImgZipUrl = item.optString("apk_url");
                data.mIsNewStyleTheme = true;
                // The comparison is null-safe, so nothing is marked while no applied package is
                // known.
                data.mIsApply = TextUtils.equals(data.mThemePackageName, mApplyThemePkg);
                // The position is the item's index in this list.
                data.mPosition = themes.size();
                themes.add(data);
            }
        } catch (Exception e) {
            EventLogger.logEvent(getContext(), "ThemeStore", "ex_onlineThemeConfig");
        }
        return themes;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ThemeDataBeans data = (ThemeDataBeans) mThemeDataList.get(position);
        // A theme without an "apk_url" ignores the tap.
        if (TextUtils.isEmpty(data.mImgZipUrl)) {
            return;
        }
        // The address goes through ServerHost.apply, as the previews do in ThemeListAdapter.
        ThemeUtils.start(getContext(), new Intent(Intent.ACTION_VIEW,
                Uri.parse(ServerHost.apply(data.mImgZipUrl))));
        // Logged only after the intent has been handed to ThemeUtils.start.
        EventLogger.logEvent(getContext(), "ThemeStore", "onlineTab_clickPosition: " + position);
    }
}

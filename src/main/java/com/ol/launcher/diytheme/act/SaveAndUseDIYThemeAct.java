/*
 * Sets up a screen with three lists (icon packs, decorations and online wallpapers) filled through
 * DIYThemeBiz, a preview of the current wallpaper, a progress bar, and Save and Retry buttons.
 * Picking an icon pack enables Save and downloads its preview in the background into a folder
 * named by the row's position. Picking a decoration downloads its file once, into a folder named
 * by its id. Save shows the busy state and hands the picked icon pack to SaveAndUseDIYPresenter.
 * The public getCurrentSelect methods expose the other picks. Each item list is kept in the same
 * order as its adapter's rows, so a checked position indexes it directly.
 */
package com.ol.launcher.diytheme.act;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lib.http.ServerHost;
import com.ol.launcher.diytheme.ConstantValue;
import com.ol.launcher.diytheme.SaveAndUseDIYPresenter;
import com.ol.launcher.diytheme.contract.TaskContract;
import com.ol.launcher.diytheme.model.DIYThemeBiz;
import com.ol.launcher.diytheme.model.DecorateBean;
import com.ol.launcher.diytheme.model.OnLoadDataListener;
import com.ol.launcher.diytheme.model.ThemeIconBeans;
import com.ol.launcher.theme.store.beans.WallpaperDataBeans;
import com.ol.launcher.diytheme.util.DIYUtils;
import com.ol.launcher.util.FileUtil;
import com.welrovan.ol.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The DIY theme screen: pick an icon pack, decorations and a wallpaper over a preview of the
 * current wallpaper; "Save and use" (once an icon pack is picked) makes them a DIY theme and
 * applies it. Picked icon packs and decorations are downloaded into
 * FileUtil.DIY_THEME_TEMP_PATH at once.
 */
public class SaveAndUseDIYThemeAct extends Activity implements TaskContract.View {
    /**
     * Receives this activity both as the Context and as the TaskContract.View.
     */
    private SaveAndUseDIYPresenter mPresenter;
    private DIYThemeBiz mBiz;
    private ImageView mPreView;
    private ProgressBar mProgressBar;
    private Button mSaveButton;
    private Button mRetryButton;
    private ListView mIconList;
    private ListView mDecorateList;
    private ListView mWallpaperList;
    /**
     * Loaded items, in the same order as the rows of the matching list's adapter; bind() refills
     * them.
     */
    private final List mIcons = new ArrayList();
    private final List mDecorates = new ArrayList();
    private final List mWallpapers = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diy_theme_act);
        mPreView = (ImageView) findViewById(R.id.diy_preview);
        mProgressBar = (ProgressBar) findViewById(R.id.diy_progress);
        mSaveButton = (Button) findViewById(R.id.diy_save);
        mRetryButton = (Button) findViewById(R.id.diy_retry);
        mIconList = (ListView) findViewById(R.id.diy_icon_list);
        mDecorateList = (ListView) findViewById(R.id.diy_decorate_list);
        mWallpaperList = (ListView) findViewById(R.id.diy_wallpaper_list);

        // The preview starts from the device's current wallpaper, as returned by DIYUtils.
        mPreView.setImageBitmap(DIYUtils.getCurrentWallpaper(this));
        mPresenter = new SaveAndUseDIYPresenter(this, this);
        mBiz = new DIYThemeBiz(this);

        // a theme is saved with an icon pack: Save and use waits for one to be picked
        mSaveButton.setEnabled(false);
        mIconList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSaveButton.setEnabled(true);
                ThemeIconBeans bean = (ThemeIconBeans) mIcons.get(position);
                // Example: picking the third row (position 2) caches the preview at
                // DIY_THEME_TEMP_PATH + "icon_2/icon_preview.jpg". Picking the same row again
                // downloads the preview again to the same place.
                bean.cacheFilePath = FileUtil.DIY_THEME_TEMP_PATH + "icon_" + position + ConstantValue.BACK_SLASH;
                download(bean.icon_preview, new File(bean.cacheFilePath + ConstantValue.PREVIEW_ICON_PACK_NAME));
            }
        });
        mDecorateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DecorateBean bean = (DecorateBean) mDecorates.get(position);
                // Path is only set here, so a decoration that was already picked is not downloaded
                // again, even after it is unchecked and checked again.
                if (bean.Path == null) {
                    String url = bean.icon_decorate_url;
                    bean.Path = FileUtil.DIY_THEME_TEMP_PATH + "decorate_" + bean.id + ConstantValue.BACK_SLASH;
                    // Example: with icon_decorate_url "/diy/deco/star.png" and id 7, Path becomes
                    // TEMP + "decorate_7/" and Item becomes "star.png". download() then puts
                    // HTTP_PREFIX in front of that leading-slash URL.
                    bean.Item = url.substring(url.lastIndexOf("/") + 1);
                    download(url, new File(bean.Path + bean.Item));
                }
            }
        });
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns Save off and shows progress before the presenter starts its work.
                setBusyState(true);
                // Passes null when no row of the icon list is checked.
                mPresenter.downLoadAllIconPack(getCurrentSelectDIYIcon());
            }
        });
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides itself and reloads all three lists, including any that had already
                // loaded.
                mRetryButton.setVisibility(View.GONE);
                loadData();
            }
        });
        loadData();
    }

    /** Loads the icon packs, decorations and online wallpapers; a failed list shows Retry. */
    void loadData() {
        // One Runnable is shared by both biz calls; DIYThemeBiz receives it together with the
        // progress bar.
        Runnable showRetry = new Runnable() {
            @Override
            public void run() {
                mRetryButton.setVisibility(View.VISIBLE);
            }
        };
        SaveAndUseDIYPresenter.showProgressBar(mProgressBar);
        mBiz.getThemeIcon(new OnLoadDataListener() {
            @Override
            public void onSuccess(List list) {
                List names = new ArrayList();
                for (Object bean : list) {
                    names.add(((ThemeIconBeans) bean).theme_name_cn);
                }
                bind(mIconList, mIcons, list, names, android.R.layout.simple_list_item_single_choice);
            }

            // The failure code is ignored here.
            @Override
            public void onFailure(int code) {
            }
        }, mProgressBar, showRetry);
        mBiz.getDecorate(new OnLoadDataListener() {
            @Override
            public void onSuccess(List list) {
                List names = new ArrayList();
                for (Object bean : list) {
                    names.add(((DecorateBean) bean).name);
                }
                bind(mDecorateList, mDecorates, list, names, android.R.layout.simple_list_item_multiple_choice);
            }

            @Override
            public void onFailure(int code) {
            }
        }, mProgressBar, showRetry);
        // getWallpaper() returns its list directly, so it is called on a thread of its own and the
        // adapter is set back on the UI thread. A null list leaves the wallpaper list as it was.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List list = mBiz.getWallpaper();
                if (list == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List names = new ArrayList();
                        for (Object bean : list) {
                            String url = ((WallpaperDataBeans) bean).WallpaperUri;
                            // Each row shows the file name at the end of the wallpaper URL; for
                            // example, ".../w/sea.jpg" shows as "sea.jpg".
                            names.add(url.substring(url.lastIndexOf("/") + 1));
                        }
                        bind(mWallpaperList, mWallpapers, list, names, android.R.layout.simple_list_item_single_choice);
                    }
                });
            }
        }).start();
    }

    /**
     * Replaces the items and the adapter together so row positions and item indexes stay aligned;
     * names must be in the same order as loaded.
     */
    void bind(ListView listView, List items, List loaded, List names, int rowLayout) {
        items.clear();
        items.addAll(loaded);
        listView.setAdapter(new ArrayAdapter(this, rowLayout, names));
    }

    /** Fetches a file of the DIY server into the given file, in the background. */
    static void download(final String path, final File out) {
        // Each call starts a fresh thread and takes no callback, so callers do not learn when or
        // whether the file arrived.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only paths that start with "/" are taken as relative to the DIY server; anything
                // else is used as a full URL.
                String url = path.startsWith("/") ? ConstantValue.HTTP_PREFIX + path : path;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(ServerHost.apply(url)).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream in = connection.getInputStream();
                    // The parent folder is created only after the connection has returned a
                    // stream, so a failed request creates no folder.
                    out.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(out);
                    try {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at the end of the stream, which ends the copy.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            os.write(buffer, 0, n);
                        }
                    } finally {
                        os.close();
                        in.close();
                    }
                } catch (IOException e) {
                    // Failures are only printed; the caller is not told.
                    e.printStackTrace();
                } finally {
                    // The connection is released after both success and failure.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    public ImageView getPreView() {
        return mPreView;
    }

    @Override
    public void setBusyState(final boolean busy) {
        // Posted to the UI thread so that it can be called from other threads; Save is off exactly
        // while busy.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
                mSaveButton.setEnabled(!busy);
            }
        });
    }

    /** The picked icon pack, or null. */
    public ThemeIconBeans getCurrentSelectDIYIcon() {
        // INVALID_POSITION when nothing is checked; a position at or past the end of the loaded
        // items also gives null.
        int position = mIconList.getCheckedItemPosition();
        return position == ListView.INVALID_POSITION || position >= mIcons.size() ? null
                : (ThemeIconBeans) mIcons.get(position);
    }

    /** The picked online wallpaper, or null for the current one. */
    public WallpaperDataBeans getCurrentSelectWallpaper() {
        // Same checks as getCurrentSelectDIYIcon, applied to the wallpaper list.
        int position = mWallpaperList.getCheckedItemPosition();
        return position == ListView.INVALID_POSITION || position >= mWallpapers.size() ? null
                : (WallpaperDataBeans) mWallpapers.get(position);
    }

    /** The picked decorations. */
    public List<DecorateBean> getCurrentSelectDecorate() {
        List<DecorateBean> picked = new ArrayList<DecorateBean>();
        // Null is treated as nothing picked. The loop runs only over the loaded items, so checked
        // positions without an item are never read.
        SparseBooleanArray checked = mDecorateList.getCheckedItemPositions();
        for (int i = 0; checked != null && i < mDecorates.size(); i++) {
            if (checked.get(i)) {
                picked.add((DecorateBean) mDecorates.get(i));
            }
        }
        return picked;
    }
}

package com.ol.launcher.theme.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ol.launcher.diytheme.act.SaveAndUseDIYThemeAct;
import com.ol.launcher.setting.data.SettingData;
import com.ol.slidingmenu.ThemePagerAdapter;
import com.welrovan.ol.R;

import java.util.ArrayList;

/**
 * The theme store: a pager over two tabs, the online and installed themes, or the online and
 * local wallpapers; a button opens the DIY theme screen. The tabs follow this screen's life cycle.
 */
public class ThemeStoreActivity extends Activity {
    private ViewPager mPager;
    private ArrayList mTabs = new ArrayList();
    /**
     * Kept so the tabs that the buttons create later get the same state as the first ones.
     */
    private Bundle mSavedInstanceState;
    /**
     * Set once, on the first onStart, and never reset. Tabs made before that get onStart from the
     * activity; tabs made after get it in showTabs.
     */
    private boolean mStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        setContentView(R.layout.theme_store);
        mPager = (ViewPager) findViewById(R.id.theme_pager);
        findViewById(R.id.theme_store_themes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTabs(new ThemeOnlineView(ThemeStoreActivity.this),
                        new ThemeInstalledView(ThemeStoreActivity.this));
            }
        });
        findViewById(R.id.theme_store_wallpapers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTabs(new WallpaperOnLineView(ThemeStoreActivity.this),
                        new WallpaperLocalView(ThemeStoreActivity.this));
            }
        });
        findViewById(R.id.theme_store_diy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ThemeStoreActivity.this, SaveAndUseDIYThemeAct.class));
            }
        });
        // mStarted is still false here, so these tabs wait for the activity's onStart to fetch.
        showTabs(new ThemeOnlineView(this), new ThemeInstalledView(this));
        // the installed themes first
        mPager.setCurrentItem(1);
    }

    /** Puts the two tabs in the pager in place of the ones shown. */
    void showTabs(TabView online, TabView local) {
        // The old tabs are destroyed before the new ones are created, so their pending image loads
        // are cancelled.
        destroyTabs();
        // a new list: the pager's old adapter still removes the old tabs from its own
        mTabs = new ArrayList();
        mTabs.add(online);
        mTabs.add(local);
        for (Object tab : mTabs) {
            ((TabView) tab).onCreate(mSavedInstanceState);
            ((TabView) tab).setApply(SettingData.getThemePackageName(this));
            if (mStarted) {
                ((TabView) tab).onStart();
            }
        }
        mPager.setAdapter(new ThemePagerAdapter(mTabs));
    }

    /**
     * A tab only gets onDestroy once the activity has started. Before the first onStart no tab has
     * had onStart.
     */
    private void destroyTabs() {
        for (Object tab : mTabs) {
            if (mStarted) {
                ((TabView) tab).onDestroy();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A return from another screen, such as the DIY one, does not start the tabs again.
        if (!mStarted) {
            mStarted = true;
            for (Object tab : mTabs) {
                ((TabView) tab).onStart();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The tabs are torn down before the activity's own teardown.
        destroyTabs();
        super.onDestroy();
    }
}

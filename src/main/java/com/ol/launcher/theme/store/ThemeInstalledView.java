/*
 * Shows a grid of the themes the user can apply and applies the one the user picks. initThemeData
 * fills mThemeDataList and the package-to-index map mApplyMap in a fixed order: built-in entries
 * chosen by a setting, installed theme apps found through intent queries, downloaded theme files,
 * then DIY themes. Each entry's mIsApply flag is set by comparing its package with mApplyThemePkg
 * at build time, so setApply's value decides which entry starts out marked. Tapping an entry opens
 * a menu of actions. applyTheme moves the mark from the old entry to the new one, then either
 * broadcasts the theme file or hands the package to the application. It sets a wallpaper where one
 * is found and ends in applyFinished, which closes the progress dialog and refreshes the grid.
 */
package com.ol.launcher.theme.store;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.welrovan.ol.R;
import com.ol.analytics.EventLogger;
import com.ol.launcher.LauncherApplication;
import com.ol.launcher.dialog.CustomAlertDialog;
import com.ol.launcher.diytheme.util.DIYUtils;
import com.ol.launcher.setting.data.SettingData;
import com.ol.launcher.theme.ColorThemeConfigActivity;
import com.ol.launcher.theme.store.beans.ThemeDataBeans;
import com.ol.launcher.theme.store.config.ThemeConfigService;
import com.ol.launcher.util.AppUtil;
import com.ol.launcher.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Overrides the TabView lifecycle hooks and also acts as the click listener of its own grid; every
 * list index used here is also a grid position.
 */
public class ThemeInstalledView extends TabView implements AdapterView.OnItemClickListener {
    /**
     * onStart builds the data and adapter only while this is true. It is cleared after the first
     * build and in onDestroy, so later refreshes go through update().
     */
    private boolean isFirstShow = true;

    private GridView mThemeGridView;
    /**
     * Raw list of ThemeDataBeans in display order, handed to the adapter. initThemeData clears and
     * refills this same instance once it exists instead of replacing it.
     */
    List mThemeDataList;
    private ThemeListAdapter mThemeListAdapter;
    /**
     * Package of the theme currently marked as applied; checkIsApply compares every new entry
     * against it, and applyTheme overwrites it.
     */
    String mApplyThemePkg;
    /**
     * While true, needApplyWallpaper neither sets a wallpaper nor reports one, so callers fall
     * back to their own wallpaper handling.
     */
    boolean wallpaperLock = false;
    /**
     * Maps package name to list index so applyTheme can find and unmark the previously applied
     * entry. A later put for the same package overwrites the earlier index, and DIY entries are
     * never put here.
     */
    HashMap mApplyMap;

    Context mContext;

    /**
     * Shown by applyTheme before any theme work starts and dismissed in applyFinished.
     */
    private ProgressDialog mApplyThemeProgressDialog;

    public static String ACTION_INSTALLED_THEME = "action_installed_theme";

    /**
     * Each constructor keeps the context and inflates the layout; the grid itself is looked up
     * later, in onCreate.
     */
    public ThemeInstalledView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ThemeInstalledView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ThemeInstalledView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // is what lets onCreate find the grid by id.
        LayoutInflater.from(mContext).inflate(R.layout.theme_list_view, this, true);
    }

    /**
     * Rebuilds the list and map from scratch on each call. Every entry except DIY ones gets
     * mPosition equal to the list size before it is added, which is its index. For example, the
     * third built-in entry gets 2 and the map stores that package at 2.
     */
    @SuppressWarnings("unchecked")
    private void initThemeData() {
        // The existing list is cleared rather than replaced so the adapter, which was given this
        // list, sees the new contents after notifyDataSetChanged.
        if (mThemeDataList != null) {
            mThemeDataList.clear();
        } else {
            mThemeDataList = new ArrayList();
        }
        if (mApplyMap == null) {
            mApplyMap = new HashMap();
        } else {
            mApplyMap.clear();
        }

        // The tab type chooses the built-in entries. Type 1 adds three and then falls into case 0,
        // so the native entry lands at index 3. Type 0 gives only the native entry, types 2 to 5
        // each list their own entries ending with native, and any other value adds none.
        switch (SettingData.getThemeTabInitType(mContext)) {
        case 1:
            ThemeDataBeans lTabAndroidL = new ThemeDataBeans();
            lTabAndroidL.mThemeName = mContext.getString(R.string.android_l_theme);
            lTabAndroidL.mThemePackageName = "com.ol.launcher.androidL";
            lTabAndroidL.mIsApply = checkIsApply(lTabAndroidL.mThemePackageName);
            // Position is taken before the add, so it equals the index the entry receives: 0 here,
            // 1 for the next.
            lTabAndroidL.mPosition = mThemeDataList.size();
            mThemeDataList.add(lTabAndroidL);
            mApplyMap.put(lTabAndroidL.mThemePackageName, lTabAndroidL.mPosition);

            ThemeDataBeans lTabTeardrop = new ThemeDataBeans();
            lTabTeardrop.mThemeName = mContext.getString(R.string.android_teardrop_theme);
            lTabTeardrop.mThemePackageName = "com.ol.launcher.teardrop";
            lTabTeardrop.mIsApply = checkIsApply(lTabTeardrop.mThemePackageName);
            lTabTeardrop.mPosition = mThemeDataList.size();
            mThemeDataList.add(lTabTeardrop);
            mApplyMap.put(lTabTeardrop.mThemePackageName, lTabTeardrop.mPosition);

            ThemeDataBeans lTabSquare = new ThemeDataBeans();
            lTabSquare.mThemeName = mContext.getString(R.string.android_square_theme);
            lTabSquare.mThemePackageName = "com.ol.launcher.square";
            lTabSquare.mIsApply = checkIsApply(lTabSquare.mThemePackageName);
            lTabSquare.mPosition = mThemeDataList.size();
            mThemeDataList.add(lTabSquare);
            mApplyMap.put(lTabSquare.mThemePackageName, lTabSquare.mPosition);

            // falls through: the native theme is listed as well
        case 0:
            ThemeDataBeans nativeTheme = new ThemeDataBeans();
            nativeTheme.mThemeName = mContext.getString(R.string.native_theme);
            nativeTheme.mThemePackageName = "native";
            nativeTheme.mIsApply = checkIsApply(nativeTheme.mThemePackageName);
            nativeTheme.mPosition = mThemeDataList.size();
            mThemeDataList.add(nativeTheme);
            mApplyMap.put(nativeTheme.mThemePackageName, nativeTheme.mPosition);

            break;

        case 2:
            // Six built-in entries for this tab type, at indices 0 to 5, with the native entry
            // last.
            ThemeDataBeans oTabAndroidO = new ThemeDataBeans();
            oTabAndroidO.mThemeName = mContext.getString(R.string.android_O_theme);
            oTabAndroidO.mThemePackageName = "com.ol.launcher.androidO";
            oTabAndroidO.mIsApply = checkIsApply(oTabAndroidO.mThemePackageName);
            oTabAndroidO.mPosition = mThemeDataList.size();
            mThemeDataList.add(oTabAndroidO);
            mApplyMap.put(oTabAndroidO.mThemePackageName, oTabAndroidO.mPosition);

            ThemeDataBeans oTabAndroidORound = new ThemeDataBeans();
            oTabAndroidORound.mThemeName = mContext.getString(R.string.android_O_theme_round);
            oTabAndroidORound.mThemePackageName = "com.ol.launcher.androidO_round";
            oTabAndroidORound.mIsApply = checkIsApply(oTabAndroidORound.mThemePackageName);
            oTabAndroidORound.mPosition = mThemeDataList.size();
            mThemeDataList.add(oTabAndroidORound);
            mApplyMap.put(oTabAndroidORound.mThemePackageName, oTabAndroidORound.mPosition);

            ThemeDataBeans oTabTeardrop = new ThemeDataBeans();
            oTabTeardrop.mThemeName = mContext.getString(R.string.android_teardrop_theme);
            oTabTeardrop.mThemePackageName = "com.ol.launcher.teardrop";
            oTabTeardrop.mIsApply = checkIsApply(oTabTeardrop.mThemePackageName);
            oTabTeardrop.mPosition = mThemeDataList.size();
            mThemeDataList.add(oTabTeardrop);
            mApplyMap.put(oTabTeardrop.mThemePackageName, oTabTeardrop.mPosition);

            ThemeDataBeans oTabSquare = new ThemeDataBeans();
            oTabSquare.mThemeName = mContext.getString(R.string.android_square_theme);
            oTabSquare.mThemePackageName = "com.ol.launcher.square";
            oTabSquare.mIsApply = checkIsApply(oTabSquare.mThemePackageName);
            oTabSquare.mPosition = mThemeDataList.size();
            mThemeDataList.add(oTabSquare);
            mApplyMap.put(oTabSquare.mThemePackageName, oTabSquare.mPosition);

            ThemeDataBeans oTabAndroidONative = new ThemeDataBeans();
            oTabAndroidONative.mThemeName = mContext.getString(R.string.android_O_theme_native);
            oTabAndroidONative.mThemePackageName = "com.ol.launcher.androidO_native";
            oTabAndroidONative.mIsApply = checkIsApply(oTabAndroidONative.mThemePackageName);
            oTabAndroidONative.mPosition = mThemeDataList.size();
            mThemeDataList.add(oTabAndroidONative);
            mApplyMap.put(oTabAndroidONative.mThemePackageName, oTabAndroidONative.mPosition);

            ThemeDataBeans oTabNative = new ThemeDataBeans();
            oTabNative.mThemeName = mContext.getString(R.string.native_theme);
            oTabNative.mThemePackageName = "native";
            oTabNative.mIsApply = checkIsApply(oTabNative.mThemePackageName);
            oTabNative.mPosition = mThemeDataList.size();
            mThemeDataList.add(oTabNative);
            mApplyMap.put(oTabNative.mThemePackageName, oTabNative.mPosition);

            break;

        case 3:
            ThemeDataBeans s8TabS8 = new ThemeDataBeans();
            s8TabS8.mThemeName = mContext.getString(R.string.android_S8_theme);
            s8TabS8.mThemePackageName = "com.ol.launcher.s8";
            s8TabS8.mIsApply = checkIsApply(s8TabS8.mThemePackageName);
            s8TabS8.mPosition = mThemeDataList.size();
            mThemeDataList.add(s8TabS8);
            mApplyMap.put(s8TabS8.mThemePackageName, s8TabS8.mPosition);

            ThemeDataBeans s8TabS8Unity = new ThemeDataBeans();
            s8TabS8Unity.mThemeName = mContext.getString(R.string.android_S8_theme_unity);
            s8TabS8Unity.mThemePackageName = "com.ol.launcher.s8.unity";
            s8TabS8Unity.mIsApply = checkIsApply(s8TabS8Unity.mThemePackageName);
            s8TabS8Unity.mPosition = mThemeDataList.size();
            mThemeDataList.add(s8TabS8Unity);
            mApplyMap.put(s8TabS8Unity.mThemePackageName, s8TabS8Unity.mPosition);

            ThemeDataBeans s8TabTeardrop = new ThemeDataBeans();
            s8TabTeardrop.mThemeName = mContext.getString(R.string.android_teardrop_theme);
            s8TabTeardrop.mThemePackageName = "com.ol.launcher.teardrop";
            s8TabTeardrop.mIsApply = checkIsApply(s8TabTeardrop.mThemePackageName);
            s8TabTeardrop.mPosition = mThemeDataList.size();
            mThemeDataList.add(s8TabTeardrop);
            mApplyMap.put(s8TabTeardrop.mThemePackageName, s8TabTeardrop.mPosition);

            ThemeDataBeans s8TabSquare = new ThemeDataBeans();
            s8TabSquare.mThemeName = mContext.getString(R.string.android_square_theme);
            s8TabSquare.mThemePackageName = "com.ol.launcher.square";
            s8TabSquare.mIsApply = checkIsApply(s8TabSquare.mThemePackageName);
            s8TabSquare.mPosition = mThemeDataList.size();
            mThemeDataList.add(s8TabSquare);
            mApplyMap.put(s8TabSquare.mThemePackageName, s8TabSquare.mPosition);

            ThemeDataBeans s8TabNative = new ThemeDataBeans();
            s8TabNative.mThemeName = mContext.getString(R.string.native_theme);
            s8TabNative.mThemePackageName = "native";
            s8TabNative.mIsApply = checkIsApply(s8TabNative.mThemePackageName);
            s8TabNative.mPosition = mThemeDataList.size();
            mThemeDataList.add(s8TabNative);
            mApplyMap.put(s8TabNative.mThemePackageName, s8TabNative.mPosition);

            break;

        case 4:
            ThemeDataBeans iosTabIos = new ThemeDataBeans();
            iosTabIos.mThemeName = mContext.getString(R.string.android_ios_theme);
            iosTabIos.mThemePackageName = "com.ol.launcher.ios";
            iosTabIos.mIsApply = checkIsApply(iosTabIos.mThemePackageName);
            iosTabIos.mPosition = mThemeDataList.size();
            mThemeDataList.add(iosTabIos);
            mApplyMap.put(iosTabIos.mThemePackageName, iosTabIos.mPosition);

            ThemeDataBeans iosTabAndroidL = new ThemeDataBeans();
            iosTabAndroidL.mThemeName = mContext.getString(R.string.android_l_theme);
            iosTabAndroidL.mThemePackageName = "com.ol.launcher.androidL";
            iosTabAndroidL.mIsApply = checkIsApply(iosTabAndroidL.mThemePackageName);
            iosTabAndroidL.mPosition = mThemeDataList.size();
            mThemeDataList.add(iosTabAndroidL);
            mApplyMap.put(iosTabAndroidL.mThemePackageName, iosTabAndroidL.mPosition);

            ThemeDataBeans iosTabTeardrop = new ThemeDataBeans();
            iosTabTeardrop.mThemeName = mContext.getString(R.string.android_teardrop_theme);
            iosTabTeardrop.mThemePackageName = "com.ol.launcher.teardrop";
            iosTabTeardrop.mIsApply = checkIsApply(iosTabTeardrop.mThemePackageName);
            iosTabTeardrop.mPosition = mThemeDataList.size();
            mThemeDataList.add(iosTabTeardrop);
            mApplyMap.put(iosTabTeardrop.mThemePackageName, iosTabTeardrop.mPosition);

            ThemeDataBeans iosTabSquare = new ThemeDataBeans();
            iosTabSquare.mThemeName = mContext.getString(R.string.android_square_theme);
            iosTabSquare.mThemePackageName = "com.ol.launcher.square";
            iosTabSquare.mIsApply = checkIsApply(iosTabSquare.mThemePackageName);
            iosTabSquare.mPosition = mThemeDataList.size();
            mThemeDataList.add(iosTabSquare);
            mApplyMap.put(iosTabSquare.mThemePackageName, iosTabSquare.mPosition);

            ThemeDataBeans iosTabNative = new ThemeDataBeans();
            iosTabNative.mThemeName = mContext.getString(R.string.native_theme);
            iosTabNative.mThemePackageName = "native";
            iosTabNative.mIsApply = checkIsApply(iosTabNative.mThemePackageName);
            iosTabNative.mPosition = mThemeDataList.size();
            mThemeDataList.add(iosTabNative);
            mApplyMap.put(iosTabNative.mThemePackageName, iosTabNative.mPosition);

            break;

        case 5:
            ThemeDataBeans colorTabColor = new ThemeDataBeans();
            colorTabColor.mThemeName = mContext.getString(R.string.android_shape_theme);
            colorTabColor.mThemePackageName = "com.ol.launcher.colortheme";
            colorTabColor.mIsApply = checkIsApply(colorTabColor.mThemePackageName);
            colorTabColor.mPosition = mThemeDataList.size();
            mThemeDataList.add(colorTabColor);
            mApplyMap.put(colorTabColor.mThemePackageName, colorTabColor.mPosition);

            ThemeDataBeans colorTabTeardrop = new ThemeDataBeans();
            colorTabTeardrop.mThemeName = mContext.getString(R.string.android_teardrop_theme);
            colorTabTeardrop.mThemePackageName = "com.ol.launcher.teardrop";
            colorTabTeardrop.mIsApply = checkIsApply(colorTabTeardrop.mThemePackageName);
            colorTabTeardrop.mPosition = mThemeDataList.size();
            mThemeDataList.add(colorTabTeardrop);
            mApplyMap.put(colorTabTeardrop.mThemePackageName, colorTabTeardrop.mPosition);

            ThemeDataBeans colorTabSquare = new ThemeDataBeans();
            colorTabSquare.mThemeName = mContext.getString(R.string.android_square_theme);
            colorTabSquare.mThemePackageName = "com.ol.launcher.square";
            colorTabSquare.mIsApply = checkIsApply(colorTabSquare.mThemePackageName);
            colorTabSquare.mPosition = mThemeDataList.size();
            mThemeDataList.add(colorTabSquare);
            mApplyMap.put(colorTabSquare.mThemePackageName, colorTabSquare.mPosition);

            ThemeDataBeans colorTabNative = new ThemeDataBeans();
            colorTabNative.mThemeName = mContext.getString(R.string.native_theme);
            colorTabNative.mThemePackageName = "native";
            colorTabNative.mIsApply = checkIsApply(colorTabNative.mThemePackageName);
            colorTabNative.mPosition = mThemeDataList.size();
            mThemeDataList.add(colorTabNative);
            mApplyMap.put(colorTabNative.mThemePackageName, colorTabNative.mPosition);

            break;

        default:
            break;
        }

        // The queries share one try, so an exception in any of them skips every later query;
        // entries added before it stay listed. OutOfMemoryError is caught separately and only
        // logged.
        try {
            final PackageManager packageManager = mContext.getPackageManager();
            // Results are merged in this order, so an app that matches several filters is listed
            // once, at the place where the first matching query found it.
            List goThemes = packageManager.queryIntentActivities(new Intent(
                    "com.gau.go.launcherex.theme"), 0);
            addDataByInfos(packageManager, goThemes);

            List adwThemes = packageManager.queryIntentActivities(new Intent(
                    "org.adw.launcher.THEMES"), 0);
            addDataByInfos(packageManager, adwThemes);

            List olThemes = packageManager.queryIntentActivities(new Intent(
                    "com.ol.launcher.themes"), 0);
            addDataByInfos(packageManager, olThemes);

            // These last two queries match by category on ACTION_MAIN instead of by a custom
            // action.
            Intent fedeIntent = new Intent(Intent.ACTION_MAIN);
            fedeIntent.addCategory("com.fede.launcher.THEME_ICONPACK");
            List fedeThemes = packageManager.queryIntentActivities(fedeIntent, 0);
            addDataByInfos(packageManager, fedeThemes);

            Intent anddoesIntent = new Intent(Intent.ACTION_MAIN);
            anddoesIntent.addCategory("com.anddoes.launcher.THEME");
            List anddoesThemes = packageManager.queryIntentActivities(anddoesIntent, 0);
            addDataByInfos(packageManager, anddoesThemes);
        } catch (Exception e) {
            EventLogger.logEvent(mContext, "ThemeStore", "ex_initThemeData");
        } catch (OutOfMemoryError e) {
            EventLogger.logEvent(mContext, "ThemeStore", "oom_initThemeData");
        }

        // If the config cannot be read it stays null, and the whole block below is skipped,
        // including the DIY themes.
        String themeConfigData = null;
        try {
            themeConfigData = ThemeConfigService.getThemeConfigDataNew();
        } catch (Exception e) {

        }
        if (themeConfigData != null) {
            List downloadedThemes = new ArrayList();
            try {
                // Expects an object with a "themes" array. Missing item fields come back as ""
                // from optString and 0 from optInt rather than throwing.
                JSONObject jsonObject = new JSONObject(themeConfigData);
                JSONArray themesArray = jsonObject.getJSONArray("themes");
                for (int i = 0; i < themesArray.length(); i++) {
                    JSONObject item = themesArray.getJSONObject(i);
                    String themePackage = item.optString("package_name");

                    ThemeDataBeans data = new ThemeDataBeans();
                    data.mThemePackageName = themePackage;
                    // The Chinese or English name field is chosen from the device language.
                    data.mThemeName = AppUtil.isChineseLang() ? item
                            .optString("theme_name_cn") : item.optString("theme_name_en");
                    data.mImgFilePath = FileUtil.THEME_FILE_PATH;
                    data.mImgUrl = item.optString("theme_preview");
                    data.mNewHotType = item.optInt("new_hot_tag");
                    data.mImgZipUrl = item.optString("apk_url");
                    // Marks the entry for the broadcast branch of applyTheme instead of the
                    // package-install branch.
                    data.mIsNewStyleTheme = true;
                    data.mIsApply = checkIsApply(data.mThemePackageName);

                    // The file name is the package name without its first 19 characters; a
                    // 25-character name gives a 6-character file name. A shorter name throws, the
                    // empty catch ends the loop, and themes collected before it are still listed.
                    String themeFileName = data.mThemePackageName.substring(19);
                    final String themePath = data.mImgFilePath + themeFileName;
                    File file = new File(themePath);
                    // Only themes whose file exists under THEME_FILE_PATH are listed; the file's
                    // modification time becomes the sort key.
                    if (file.exists()) {
                        data.mThemeFileLastModified = file.lastModified();
                        downloadedThemes.add(data);
                    }
                }
            } catch (Exception e) {

            }
            try {
                // Sorts newest file first: comparing o2 to o1 reverses the order, so times 100 and
                // 200 are listed as 200, 100.
                Collections.sort(downloadedThemes, new Comparator() {

                    @Override
                    public int compare(Object lhs, Object rhs) {
                        ThemeDataBeans o1 = (ThemeDataBeans) lhs;
                        ThemeDataBeans o2 = (ThemeDataBeans) rhs;
                        return Long.compare(o2.mThemeFileLastModified, o1.mThemeFileLastModified);
                    }
                });

                // Downloaded themes are appended after the built-in and installed entries, and
                // each one's index is recorded in mApplyMap. No duplicate check against earlier
                // entries is made here.
                for (int i = 0; i < downloadedThemes.size(); i++) {
                    int position = mThemeDataList.size();
                    mApplyMap.put(((ThemeDataBeans) downloadedThemes.get(i)).mThemePackageName,
                            position);
                    mThemeDataList.add(downloadedThemes.get(i));
                }
                downloadedThemes.clear();

                // Every value in the diy_theme preferences is taken as a DIY theme name. Names
                // whose local theme no longer exists are skipped.
                SharedPreferences sharedPreferences = getContext().getSharedPreferences(
                        "diy_theme", Context.MODE_PRIVATE);
                Map<String, String> map = (Map<String, String>) sharedPreferences.getAll();
                Log.e("TAG", "遍历map的方法   " + map.size());
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    ThemeDataBeans data = new ThemeDataBeans();
                    data.mThemeName = entry.getValue();
                    boolean diyThemeExists = DIYUtils.checkLocalDIYThemeExists(data.mThemeName);
                    if (!diyThemeExists)
                        continue;

                    // DIY entries all share one package name, get no mApplyMap entry, and are
                    // never checked with checkIsApply, so after a rebuild none of them is marked
                    // applied.
                    data.mIsNewStyleTheme = true;
                    data.mThemePackageName = "com.ol.launcher.androidDIY";
                    mThemeDataList.add(data);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * TextUtils.equals accepts null on either side and counts two nulls as equal.
     */
    private boolean checkIsApply(String themePackage) {
        return TextUtils.equals(themePackage, mApplyThemePkg);
    }

    /**
     * Adds one entry per resolved activity, using the activity's package and label. An entry is
     * skipped when any entry already in the list has the same package, whether it came from the
     * built-ins or an earlier query. For example, an installed app whose package matches a
     * built-in square entry is not listed a second time. Two activities of one app are listed
     * once.
     */
    private void addDataByInfos(final PackageManager packageManager, List resolveInfos) {
        for (int i = 0; i < resolveInfos.size(); i++) {
            ResolveInfo resolveInfo = (ResolveInfo) resolveInfos.get(i);
            ThemeDataBeans data = new ThemeDataBeans();
            data.mThemePackageName = resolveInfo.activityInfo.packageName;
            data.mThemeName = resolveInfo.activityInfo.loadLabel(packageManager).toString();
            data.mIsApply = checkIsApply(data.mThemePackageName);
            // the index the entry gets when it is added (skipped duplicates take none)
            data.mPosition = mThemeDataList.size();
            boolean exist = false;
            for (ThemeDataBeans tmp : (List<ThemeDataBeans>) mThemeDataList) {
                if (TextUtils.equals(tmp.mThemePackageName, data.mThemePackageName)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                mThemeDataList.add(data);
                mApplyMap.put(data.mThemePackageName, data.mPosition);
            }
        }
    }

    private void updateListView() {
        // The adapter exists only after the first onStart, so calls made before then change no
        // view.
        if (mThemeListAdapter != null) {
            mThemeListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the layout inflated by init; the grid is only ready from here on.
        mThemeGridView = (GridView) findViewById(R.id.grid_view);
        mThemeGridView.setOnItemClickListener(this);

        // Created here so that applyTheme and update can use the map even before the first build;
        // initThemeData creates it too if it is still null.
        mApplyMap = new HashMap();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Only the first start builds data; a previous adapter, if any, is recycled before being
        // replaced.
        if (isFirstShow) {
            initThemeData();
            if (mThemeListAdapter != null) {
                mThemeListAdapter.recycle();
            }
            mThemeListAdapter = new ThemeListAdapter(mContext, mThemeDataList);
            mThemeGridView.setAdapter(mThemeListAdapter);
            isFirstShow = false;
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Clearing isFirstShow keeps a later onStart from rebuilding. The adapter and list are
        // used without null checks, so this relies on onStart having built them.
        isFirstShow = false;
        mThemeListAdapter.recycle();
        mThemeDataList.clear();
        mApplyMap.clear();
    }

    /**
     * Runs on the UI thread at the end of every apply path, from onPostExecute or the posted
     * runnable. The null check covers a dialog that was never shown.
     */
    final void applyFinished() {
        if (mApplyThemeProgressDialog != null) {
            mApplyThemeProgressDialog.dismiss();
        }

        updateListView();
    }

    /** The index of the entry marked applied, or fallback when none is. */
    private int appliedPosition(int fallback) {
        // The first marked entry wins: with flags false, true, false the result is 1.
        for (int i = 0; i < mThemeDataList.size(); i++) {
            if (((ThemeDataBeans) mThemeDataList.get(i)).mIsApply) {
                return i;
            }
        }
        return fallback;
    }

    public final void applyTheme(int position) {
        // The position must be a valid index in mThemeDataList; a tap on an entry that is already
        // applied does nothing.
        ThemeDataBeans data = (ThemeDataBeans) mThemeDataList.get(position);
        if (!data.mIsApply) {
            // The color theme is not applied here. Its configuration screen opens instead, and no
            // progress dialog is shown.
            if (TextUtils.equals("com.ol.launcher.colortheme", data.mThemePackageName)) {
                ColorThemeConfigActivity.startActivity(mContext);
                return;
            }
            // Every branch below ends by calling applyFinished, which dismisses this dialog.
            mApplyThemeProgressDialog = new ProgressDialog(mContext);
            mApplyThemeProgressDialog.setMessage(mContext.getString(R.string.applying_theme));
            mApplyThemeProgressDialog.show();

            if (data.mIsNewStyleTheme) {
                // If the current package has no known index (a DIY theme), the entry marked
                // applied is cleared instead.
                final int applyPosition = mApplyMap.get(mApplyThemePkg) == null ? appliedPosition(position)
                        : (Integer) mApplyMap.get(mApplyThemePkg);
                ((ThemeDataBeans) mThemeDataList.get(applyPosition)).mIsApply = false;
                // The old mark is cleared before the new package is stored, because the lookup
                // above uses the previous mApplyThemePkg.
                mApplyThemePkg = data.mThemePackageName;
                data.mIsApply = true;

                final String themePackage = data.mThemePackageName;
                // DIY themes are sent under their full name; other themes use their package
                // without its first 19 characters, the same rule initThemeData used to find the
                // file.
                String themeFileName = data.mThemeName.contains("DIY_") ? data.mThemeName
                        : themePackage.substring(19);
                // The theme file is applied through this broadcast; the file name, package and
                // display name go with it as extras.
                Intent intent = new Intent("com.ol.launcher.ACTION_APPLY_THEME");
                intent.putExtra("EXTRA_THEME_FILE_NAME", themeFileName);
                intent.putExtra("EXTRA_THEME_PKG", data.mThemePackageName);
                intent.putExtra("EXTRA_THEME_NAME", data.mThemeName);
                mContext.sendBroadcast(intent);

                // Spaces are removed from the theme name to form the folder, so a theme named
                // "Blue Sky" looks for THEME_FILE_PATH + "BlueSky/wallpaper.jpg".
                String wallpaperFolder = data.mThemeName.replace(" ", "").trim();
                String wallpaperPath = FileUtil.THEME_FILE_PATH + wallpaperFolder + "/wallpaper.jpg";
                boolean exist = FileUtil.isExistsFile(wallpaperPath);
                if (exist) {
                    // Sets the wallpaper stream off the UI thread. Failures are only printed, the
                    // Boolean result is always null and unused, and onPostExecute calls
                    // applyFinished on the UI thread.
                    AsyncTask<String, Void, Boolean> setWallpaperTask = new AsyncTask<String, Void, Boolean>() {

                        @Override
                        protected Boolean doInBackground(String... params) {
                            String path = params[0];
                            try {
                                WallpaperManager.getInstance(mContext).setStream(
                                        new FileInputStream(path));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            super.onPostExecute(result);
                            applyFinished();
                        }

                    };
                    // The thread pool executor lets this run at the same time as other AsyncTasks
                    // instead of waiting in the default serial queue.
                    setWallpaperTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            wallpaperPath);
                } else {
                    applyFinished();
                }
                // Logged once the broadcast is sent, without waiting for the wallpaper task to
                // finish.
                EventLogger.logEvent(mContext, "ui_theme_apply_para", data.mThemeName);
            } else {
                // Runs 100 ms later on this view's handler. The runnable reads the entry at
                // position again when it runs instead of reusing the one fetched above.
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        final ThemeDataBeans data = (ThemeDataBeans) mThemeDataList.get(position);
                        final String themePackage = data.mThemePackageName;
                        // The native entry applies the app's own package as the theme and stores
                        // "" as the current theme package. This whole branch runs on the UI
                        // thread.
                        if (TextUtils.equals("native", themePackage)) {
                            // If the current package has no known index, the entry marked
                            // applied is cleared instead.
                            final int applyPosition = mApplyMap.get(mApplyThemePkg) == null ? appliedPosition(position)
                                    : (Integer) mApplyMap.get(mApplyThemePkg);
                            ((ThemeDataBeans) mThemeDataList.get(applyPosition)).mIsApply = false;
                            mApplyThemePkg = themePackage;
                            data.mIsApply = true;

                            ThemeHelperManager.applyThemePackage(mContext,
                                    LauncherApplication.getContext().getPackageName());
                            SettingData.setCurrentThemePackage(mContext, "");
                            ThemeData.setWallpaperChanged(true);
                            updateListView();

                            final String resPackageName = "com.ol.launcher.holo_v2";
                            // The holo_v2 package is asked for its wallpaper; if it gives none,
                            // the bundled native wallpaper is set. applyFinished then closes the
                            // progress dialog.
                            if (!needApplyWallpaper(resPackageName)) {
                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(mContext);
                                try {
                                    wallpaperManager.setResource(R.drawable.native_wallpaper);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            applyFinished();
                            return;
                        }

                        // The background step applies the package through the application, moves
                        // the applied mark, and flags a wallpaper change. onPostExecute then sets
                        // the bundled wallpaper if the theme supplies none.
                        AsyncTask<String, Integer, Void> createThemeTask = new AsyncTask<String, Integer, Void>() {

                            @Override
                            protected Void doInBackground(String... params) {
                                final String resPackageName = params[0];

                                LauncherApplication application = (LauncherApplication) LauncherApplication
                                        .getContext();
                                // Runs before the mark moves, so the list still shows the old
                                // theme as applied until this returns.
                                application.setNewTheme(resPackageName, mContext);

                                final int applyPosition = mApplyMap.get(mApplyThemePkg) == null ? appliedPosition(position)
                                        : (Integer) mApplyMap.get(mApplyThemePkg);
                                ((ThemeDataBeans) mThemeDataList.get(applyPosition)).mIsApply = false;
                                mApplyThemePkg = resPackageName;
                                data.mIsApply = true;

                                ThemeData.setWallpaperChanged(true);

                                // JELLY_BEAN_MR1 is API 17. Because of the && short-circuit, older
                                // devices skip needApplyWallpaper here and leave the current
                                // wallpaper in place.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                                        && !needApplyWallpaper(resPackageName)) {
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(mContext);
                                    try {
                                        wallpaperManager.clear();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                final String resPackageName = themePackage;
                                // needApplyWallpaper is called again here, so a theme that has its
                                // own wallpaper has it set in both steps, and one that has none
                                // ends with the bundled native wallpaper.
                                if (!needApplyWallpaper(resPackageName)) {
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(mContext);
                                    try {
                                        wallpaperManager.setResource(R.drawable.native_wallpaper);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                updateListView();
                                applyFinished();
                            }
                        };
                        // The package name becomes params[0] in doInBackground. Plain execute uses
                        // the default serial executor.
                        createThemeTask.execute(data.mThemePackageName);
                        EventLogger.logEvent(mContext, "ui_theme_apply_para", data.mThemeName);
                    }
                }, 100);
            }
        }
    }

    /**
     * Returns true only after it has set the theme's wallpaper. The theme package names a drawable
     * through its "theme_wallpaper" string, and that drawable is set. getIdentifier returns 0 for
     * a missing resource, hence the > 0 checks. A package that cannot be opened, a missing
     * resource, or wallpaperLock all give false.
     */
    protected final boolean needApplyWallpaper(String resPackageName) {
        try {
            Resources res = mContext.createPackageContext(resPackageName,
                    Context.CONTEXT_IGNORE_SECURITY).getResources();
            int stringId = res.getIdentifier("theme_wallpaper", "string", resPackageName);
            if (stringId > 0) {
                String wallpaperName = res.getString(stringId);
                int resId = res.getIdentifier(wallpaperName, "drawable", resPackageName);
                if (resId > 0 && !wallpaperLock) {
                    AppUtil.setWallpaperByResId(LauncherApplication.getContext(), res, resId);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens a menu for the tapped entry. Menu indices map straight to the switch below: apply 0,
     * share 1, rate 2, and uninstall 3, which exists only when isUninstall is true. Adding or
     * reordering items means changing both places.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, final int position, long id) {
        final CustomAlertDialog dlg = new CustomAlertDialog(mContext);
        final String packageName = ((ThemeDataBeans) mThemeDataList.get(position)).mThemePackageName;
        final String themeName = ((ThemeDataBeans) mThemeDataList.get(position)).mThemeName;

        ListView listView = new ListView(mContext);
        List adapterData = new ArrayList();

        adapterData.add(mContext.getString(R.string.theme_apply));
        adapterData.add(mContext.getString(R.string.theme_share));

        adapterData.add(mContext.getString(R.string.theme_rate));

        // built-in themes and this app itself cannot be uninstalled
        boolean isUninstall = !TextUtils.equals(mContext.getPackageName(), packageName)
                && !(TextUtils.equals("native", packageName)
                        || TextUtils.equals("com.ol.launcher", packageName)
                        || TextUtils.equals("com.ol.launcher.androidL", packageName)
                        || TextUtils.equals("com.ol.launcher.androidO", packageName)
                        || TextUtils.equals("com.ol.launcher.androidO_native", packageName)
                        || TextUtils.equals("com.ol.launcher.androidO_round", packageName)
                        || TextUtils.equals("com.ol.launcher.teardrop", packageName)
                        || TextUtils.equals("com.ol.launcher.square", packageName)
                        || TextUtils.equals("com.ol.launcher.s8", packageName)
                        || TextUtils.equals("com.ol.launcher.s8.unity", packageName)
                        || TextUtils.equals("com.ol.launcher.ios", packageName) || TextUtils
                            .equals("com.ol.launcher.colortheme", packageName));
        // When this is false the menu has three items, so case 3 can never be reached for built-in
        // entries or for this app itself.
        if (isUninstall) {
            adapterData.add(mContext.getString(R.string.theme_uninstall));
        }

        DialogListAdapter adapter = new DialogListAdapter(mContext, adapterData);
        listView.setAdapter(adapter);

        dlg.setView(listView);
        listView.getLayoutParams().width = (int) getResources().getDimension(
                R.dimen.theme_install_choose_list_wigth);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int listPosition, long id) {
                // position is the grid entry captured when the menu opened; listPosition is the
                // menu item chosen.
                switch (listPosition) {
                case 0:
                    applyTheme(position);
                    break;
                case 1:
                    ThemeUtils.shareTheme(mContext, themeName, packageName);
                    break;
                case 2:
                    ThemeUtils.reviewTheme(mContext, packageName);
                    break;
                case 3:
                    StartActivityUtils.UninstallPackage(mContext, packageName);
                    break;
                }

                // The menu closes after any choice, including choices whose action opens another
                // screen.
                if (dlg != null) {
                    dlg.dismiss();
                }
            }
        });

        dlg.show();

        // Logs the grid position that was tapped, not the menu choice made.
        EventLogger.logEvent(mContext, "ThemeStore", "installedTab_clickPosition: " + position);
    }

    /**
     * A null package is stored as this app's own package, but super receives the original,
     * possibly null, argument. Entry flags are not recomputed here; update() does that.
     */
    @Override
    public final void setApply(String applyPackage) {
        mApplyThemePkg = applyPackage;
        if (mApplyThemePkg == null) {
            mApplyThemePkg = mContext.getPackageName();
        }

        super.setApply(applyPackage);
    }

    @Override
    public final void update() {
        // Rebuilds the list and map in place, marking entries against the current mApplyThemePkg,
        // then asks the adapter to redraw.
        initThemeData();
        updateListView();
    }
}

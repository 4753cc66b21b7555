/*
 * Runs the launcher's edit-mode panel: a paged grid that shows one of four item sets (tools, apps,
 * widgets or wallpapers, chosen by mContentType) and turns clicks and drags on its tiles into
 * workspace items, dialogs, pickers or activity launches. onMeasure does the first sizing once
 * apps and widgets are both present, syncPages builds one empty page layout per page of the
 * current set, and syncPageItems fills a page with tiles. Widget pages then load their previews
 * through AppsCustomizeAsyncTask tasks kept in mRunningTasks, and the results are applied in
 * onSyncWidgetPageItems. setup must run before any tile is used, because it supplies mLauncher and
 * the drag controller and registers the receiver that places a custom widget after its setup
 * screen; destroy unregisters that receiver. onShortPress, beginDragging, cleanUpShortPress and
 * onDropCompleted share the mCreateWidgetInfo and mWidgetCleanupState fields to preload a system
 * widget before it is dropped.
 */
package com.ol.launcher;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.colorpicker.ColorPickerPreference;
import com.welrovan.ol.R;
import com.ol.analytics.EventLogger;
import com.ol.ad.AdPkgChecker;
import com.ol.launcher.data.DrawerSortByFavoriteManager;
import com.ol.launcher.dialog.MaterialDialog;
import com.ol.launcher.setting.data.SettingData;
import com.ol.launcher.util.AppUtil;
import com.ol.launcher.util.GestureActionUtil;
import com.ol.launcher.util.Slog;
import com.ol.launcher.widget.PendingAddShortcutInfo;
import com.ol.launcher.widget.PendingAddWidgetInfo;
import com.ol.wallpaper.TransparentWpaperService;
import com.ol.wallpaper.WallpaperItem;
import com.ol.wallpaper.WallpaperProvider;
import com.ol.widget.clock.ClockSettingActivity;
import com.ol.widget.freestyle.FreeStyleSelectStyleActivity;
import com.ol.widget.rahmen.RahmenWidgetActions;
import com.ol.widget.rahmen.SelectRahmenActivity;
import com.ol.widget.search.SearchWidgetKeys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Pages are stored in reverse child order (see indexToPage), so code that works with logical page
 * numbers goes through getPageAt, while the layer and drawing-cache helpers walk raw child indexes
 * with getChildAt. The view is its tiles' click, key and short-press listener and the drag source
 * for widget and icon drags.
 */
public class EditModePagedView extends PagedViewWithDraggableItems implements View.OnClickListener, View.OnKeyListener, DragSource, PagedViewIcon.PressedCallback, PagedViewWidget.ShortPressListener {
    private final PackageManager mPackageManager;
    private final LayoutInflater mLayoutInflater;
    protected IconCache mIconCache;
    private PagedViewIcon mPressedIcon;
    /**
     * Picks the item list, page layout and cell sizes: onMeasure, syncPages, syncPageItems and
     * getCurrentPageDescription all branch on it. setContentType changes it and rebuilds the
     * pages.
     */
    int mContentType = ContentType.TOOL;
    /**
     * Page counts per content type, set by updatePageCounts as ceil(items / items per page);
     * syncPages creates exactly this many pages for the current type. For example, six tools on a
     * 4x3 grid give ceil(6/12) = 1 page.
     */
    private int mNumToolsPages;
    private int mNumAppsPages;
    private int mNumWidgetPages;
    private int mNumWallpaperPages;

    /**
     * Measured size minus this view's padding, set in onMeasure. Every page measure spec and tile
     * size is derived from these, so they stay 0 until the first measure that builds the data.
     */
    private int mContentHeight;
    private int mContentWidth;
    /**
     * While true, finished preview results and new preview-task starts are parked in the two
     * deferred lists below instead of being applied to pages.
     */
    boolean mInTransition;
    private Canvas mCanvas;

    /**
     * mTools holds the AppInfo tool entries built in the constructor, mApps the list from setApps,
     * mWidgets a mix of AppWidgetProviderInfo, ResolveInfo and LauncherAppWidgetInfo entries
     * (syncPageItems picks the tile type by instanceof), and mWallpapers the WallpaperProvider
     * items.
     */
    ArrayList mTools;
    ArrayList mApps;
    ArrayList mWidgets;
    ArrayList mWallpapers;

    /**
     * -1 means no saved position. onMeasure turns a saved item index into the first page to show,
     * and onPageEndMoving resets it to -1 after any page move.
     */
    private int mSaveInstanceStateItemIndex = -1;
    /**
     * Kept so cleanupWidgetPreloading can drop them from the view's queue if the short press ends
     * before they run.
     */
    private Runnable mInflateWidgetRunnable = null;
    private Runnable mBindWidgetRunnable = null;

    /**
     * mCreateWidgetInfo is the system widget being preloaded by a short press. mWidgetCleanupState
     * records how far that preload got: -1 idle, 0 bind posted, 1 id bound, 2 host view created
     * and added to the drag layer. mWidgetLoadingId is the allocated widget id, or -1.
     */
    PendingAddWidgetInfo mCreateWidgetInfo = null;
    int mWidgetCleanupState = -1;
    int mWidgetLoadingId = -1;
    /**
     * Set when a widget drag starts so that cleanUpShortPress leaves the preloaded widget alone
     * for the drop; onDropCompleted clears it after a failed drop.
     */
    private boolean mDraggingWidget = false;
    /**
     * Queues filled while mInTransition is true: page data whose previews are ready, and layout
     * runnables that still have to start their preview task. cancelAllTasks empties both.
     */
    ArrayList mDeferredSyncWidgetPageItems = new ArrayList();
    ArrayList mDeferredPrepareLoadWidgetPreviewsTasks = new ArrayList();

    /**
     * Default-preference keys that record whether the intro dialog for each folder type was
     * acknowledged, so each intro is shown until its button is pressed once.
     */
    private final String KEY_EVER_INTRO_GAMEBOOST_FOLDER = "KEY_EVER_INTRO_GAMEBOOST_FOLDER";
    private final String KEY_EVER_INTRO_SUPER_FOLDER = "KEY_EVER_INTRO_SUPER_FOLDER";

    /**
     * Preview bitmaps keyed by appWidgetId. They are filled on background threads, several pages
     * at once, hence the synchronized map, and never evicted here, so each preview is rendered at
     * most once while this view lives.
     */
    Map mBitmapCache = Collections.synchronizedMap(new HashMap());

    /**
     * Widget pages are a 2x2 grid. Both gaps equal the device profile's edge margin, set in the
     * constructor.
     */
    private int mWidgetWidthGap;
    private int mWidgetHeightGap;
    private int mWidgetCountX;
    private int mWidgetCountY;

    /**
     * Wallpaper pages are one row of three. The 5 px gap is used for both the column and the row
     * spacing.
     */
    private int mWallpaperWidthGap;
    private int mWallpaperCountX;
    private int mWallpaperCountY;

    /**
     * Preview tasks in flight. prepareLoadWidgetPreviewsTask adds to it and prunes it, the
     * completion callback removes finished tasks, and getWidgetPageLoadPriority reads it to rank
     * new pages by distance.
     */
    ArrayList mRunningTasks;
    /**
     * Never added as a child: onMeasure only pads and measures it against the content size.
     */
    PagedViewCellLayout mWidgetSpacingLayout;
    /**
     * Scratch rectangle reused by onShortPress for the widget size ranges, so no Rect is allocated
     * per press.
     */
    private Rect mTmpRect = new Rect();
    WidgetPreviewLoader mWidgetPreviewLoader;

    Launcher mLauncher;
    private DragController mDragController;

    /**
     * The custom-widget tile whose setup screen is open. onClick sets it before launching the
     * screen, and selectWidget consumes and clears it when that screen reports back.
     */
    PendingAddKKWidgetInfo mPendingAddKKWidgetInfo;

    /**
     * setup registers this one receiver for four actions, so any of them completes whichever
     * widget is pending; with nothing pending the broadcast is ignored.
     */
    private BroadcastReceiver selectWidget = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The setup screen of the pending widget is done; place the widget on the workspace.
            if (mPendingAddKKWidgetInfo != null) {
                // A null cell position lets createCustomWidget pass {-1, -1}, leaving the cell
                // choice to the launcher's add call.
                createCustomWidget(mPendingAddKKWidgetInfo.info, mPendingAddKKWidgetInfo, null);
                mPendingAddKKWidgetInfo = null;
            }
        }
    };

    public EditModePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        mPackageManager = context.getPackageManager();
        mIconCache = LauncherAppState.getInstance().getIconCache();
        mCanvas = new Canvas();
        mRunningTasks = new ArrayList();
        mTools = new ArrayList();
        mApps = new ArrayList();

        // Six tool entries, listed on the tools page in the order they are added. Each gets a
        // specialTag that onClick switches on to decide what to create.
        AppInfo folderTool = new AppInfo();
        folderTool.title = getResources().getString(R.string.pref_folder_title);
        folderTool.iconBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.edit_mode_folder_preview);
        folderTool.specialTag = 256;
        mTools.add(folderTool);

        AppInfo toolBoxTool = new AppInfo();
        toolBoxTool.title = getResources().getString(R.string.tool_box_widget_title);
        toolBoxTool.iconBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.edit_mode_tool_box_preview);
        toolBoxTool.specialTag = 261;
        mTools.add(toolBoxTool);

        AppInfo mostUseFolderTool = new AppInfo();
        mostUseFolderTool.title = getResources().getString(R.string.editmode_mostuse_folder_title);
        mostUseFolderTool.iconBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.edit_mode_most_use_folder_preview);
        mostUseFolderTool.specialTag = 259;
        mTools.add(mostUseFolderTool);

        AppInfo gameBoostFolderTool = new AppInfo();
        gameBoostFolderTool.title = getResources().getString(R.string.editmode_gameboost_folder_title);
        gameBoostFolderTool.iconBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.edit_mode_game_boost_folder_preview);
        gameBoostFolderTool.specialTag = 260;
        mTools.add(gameBoostFolderTool);

        AppInfo superFolderTool = new AppInfo();
        superFolderTool.title = getResources().getString(R.string.editmode_super_folder_title);
        superFolderTool.iconBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.edit_mode_super_folder_preview);
        superFolderTool.specialTag = 257;
        mTools.add(superFolderTool);

        AppInfo privateFolderTool = new AppInfo();
        privateFolderTool.title = getResources().getString(R.string.editmode_private_folder_title);
        privateFolderTool.iconBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.edit_mode_private_folder_preview);
        privateFolderTool.specialTag = 258;
        mTools.add(privateFolderTool);
        // itemType 1 marks these as tools: onClick handles an itemType 1 AppInfo by its
        // specialTag, and any other AppInfo as an app to place from its intent.
        for (Object tool : mTools) ((AppInfo) tool).itemType = 1;

        // The widget list starts with the host's own entries, followed by six custom entries. Each
        // has its own appWidgetId, which onClick and createCustomWidget switch on, a default
        // placement span (for example 4x3 or 1x1), and minimum spans taken from
        // LauncherKKWidgetHost constants.
        mWidgets = new ArrayList(LauncherKKWidgetHost.getKKWidgetInfo(true));
        LauncherAppWidgetInfo frameWidget = new LauncherAppWidgetInfo(8087, 5);
        frameWidget.spanX = 4;
        frameWidget.spanY = 3;
        frameWidget.minSpanX = LauncherKKWidgetHost.MINSPAN_WIDGET.x;
        frameWidget.minSpanY = LauncherKKWidgetHost.MINSPAN_WIDGET.y;
        mWidgets.add(frameWidget);
        LauncherAppWidgetInfo switchWidget = new LauncherAppWidgetInfo(8089, 5);
        switchWidget.spanX = 4;
        switchWidget.spanY = 1;
        switchWidget.minSpanX = LauncherKKWidgetHost.MINSPAN_SWITCH_WIDGET.x;
        switchWidget.minSpanY = LauncherKKWidgetHost.MINSPAN_SWITCH_WIDGET.y;
        mWidgets.add(switchWidget);
        LauncherAppWidgetInfo freeStyleWidget = new LauncherAppWidgetInfo(8091, 5);
        freeStyleWidget.spanX = 4;
        freeStyleWidget.spanY = 4;
        freeStyleWidget.minSpanX = LauncherKKWidgetHost.MINSPAN_WIDGET.x;
        freeStyleWidget.minSpanY = LauncherKKWidgetHost.MINSPAN_WIDGET.y;
        mWidgets.add(freeStyleWidget);
        LauncherAppWidgetInfo clockWidget = new LauncherAppWidgetInfo(8090, 5);
        clockWidget.spanX = 2;
        clockWidget.spanY = 2;
        clockWidget.minSpanX = LauncherKKWidgetHost.MINSPAN_WIDGET.x;
        clockWidget.minSpanY = LauncherKKWidgetHost.MINSPAN_WIDGET.y;
        mWidgets.add(clockWidget);
        LauncherAppWidgetInfo boostWidget = new LauncherAppWidgetInfo(8092, 5);
        boostWidget.spanX = 1;
        boostWidget.spanY = 1;
        boostWidget.minSpanX = LauncherKKWidgetHost.MINSPAN_WIDGET.x;
        boostWidget.minSpanY = LauncherKKWidgetHost.MINSPAN_WIDGET.y;
        mWidgets.add(boostWidget);
        LauncherAppWidgetInfo digitalClockWidget = new LauncherAppWidgetInfo(8093, 5);
        digitalClockWidget.spanX = 4;
        digitalClockWidget.spanY = 1;
        digitalClockWidget.minSpanX = LauncherKKWidgetHost.MINSPAN_DIGITAL_CLOCK_WIDGET.x;
        digitalClockWidget.minSpanY = LauncherKKWidgetHost.MINSPAN_DIGITAL_CLOCK_WIDGET.y;
        mWidgets.add(digitalClockWidget);
        // Inserting at index 0 in the order -1002, -1001, -1000 leaves -1000, -1001, -1002 as the
        // first three tiles. syncPageItems makes these three click-only, and onClick routes each
        // one to a picker.
        mWidgets.add(0, LauncherKKWidgetHost.getFakeAction(-1002));
        mWidgets.add(0, LauncherKKWidgetHost.getFakeAction(-1001));
        mWidgets.add(0, LauncherKKWidgetHost.getFakeAction(-1000));

        // A copy of the provider's list, so changes to this list here do not reach the provider.
        mWallpapers = new ArrayList(WallpaperProvider.getWallpapers());
        mWallpaperWidthGap = 5;
        mWallpaperCountX = 3;
        mWallpaperCountY = 1;
        // Widget gaps follow the device profile's edge margin, so spacing scales with the grid the
        // workspace uses.
        mWidgetHeightGap = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile().edgeMarginPx;
        mWidgetWidthGap = mWidgetHeightGap;
        mWidgetCountX = 2;
        mWidgetCountY = 2;
        mWidgetSpacingLayout = new PagedViewCellLayout(getContext());
        mFadeInAdjacentScreens = false;
        // Edit-mode styles 2, 3 and 4 set the content to tools. mContentType already starts at
        // TOOL, so the panel opens on tools in either branch.
        int editModeStyle = SettingData.getDesktopEditmodeStyle(context);
        if (editModeStyle != 2 && editModeStyle != 4 && editModeStyle != 3) {
            Launcher.isGalaxySTheme();
        } else {
            mContentType = ContentType.TOOL;
        }
        // Raises accessibility importance from AUTO to YES on API 16 and above; an explicit value
        // set in the layout is left as it is.
        if (Build.VERSION.SDK_INT >= 16
                && getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /**
     * Fills data.generatedImages in step with data.items, so image i always belongs to item i;
     * onSyncWidgetPageItems depends on that pairing. With a task it runs on the task's thread, and
     * with a null task (immediate sync) it runs on the caller's thread.
     */
    private void loadWidgetPreviewsInBackground(AppsCustomizeAsyncTask task, AsyncTaskPageData data) {
        if (task != null) {
            // The priority is applied again before each item because onSyncWidgetPageItems,
            // snapToPage and prepareLoadWidgetPreviewsTask can change task.threadPriority while
            // the task is running.
            Process.setThreadPriority(task.threadPriority);
        }
        ArrayList items = data.items;
        ArrayList images = data.generatedImages;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            if (task != null) {
                // A cancelled task stops with the images list only partly filled; its completion
                // callback skips syncing when the task is cancelled, so the short list is never
                // applied.
                if (task.isCancelled()) {
                    return;
                }
                Process.setThreadPriority(task.threadPriority);
            }
            // System widgets and shortcut makers get their previews when their tiles are made
            // (PagedViewWidget); they have no image here.
            if (!(items.get(i) instanceof LauncherAppWidgetInfo)) {
                images.add(null);
                continue;
            }
            LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) items.get(i);
            // Keyed by appWidgetId, so every entry with the same id shares one rendered preview,
            // and a page scrolled to again reuses it without rendering.
            Bitmap preview = (Bitmap) mBitmapCache.get(info.appWidgetId);
            if (preview == null) {
                WidgetPreviewLoader previewLoader = mWidgetPreviewLoader;
                PackageManager packageManager = mLauncher.getPackageManager();
                String packageName = mLauncher.getPackageName();
                // The preview is rendered from the entry's preview resource, limited to the width
                // the loader allows for a four-column span.
                int previewImage = LauncherKKWidgetHost.getPreviewImage(info);
                int maxWidth = previewLoader.maxWidthForWidgetPreview(4);
                previewLoader.maxHeightForWidgetPreview();
                preview = WidgetPreviewLoader.generateWidgetPreview(packageManager, packageName,
                        previewImage, maxWidth, null, new int[]{4, 4});
                mBitmapCache.put(info.appWidgetId, preview);
            }
            images.add(preview);
        }
    }

    /**
     * Applies one page's finished previews on the UI side. During a transition the data is parked
     * and returns before the try block, so cleanup is not called and the queued data stays whole.
     */
    private void onSyncWidgetPageItems(AsyncTaskPageData data) {
        if (mInTransition) {
            mDeferredSyncWidgetPageItems.add(data);
            return;
        }
        try {
            // The page may no longer be a widget grid, for example after the content type changed
            // or after syncPages removed all pages; then nothing is applied, but the finally block
            // still cleans up the data.
            View pageView = getPageAt(data.page);
            if (pageView instanceof PagedViewGridLayout) {
                PagedViewGridLayout layout = (PagedViewGridLayout) pageView;
                int count = data.items.size();
                Resources res = mLauncher.getResources();
                for (int i = 0; i < count; i++) {
                    PagedViewWidget widget = (PagedViewWidget) layout.getChildAt(i);
                    // Child i of the grid is the tile for item i, since syncPageItems adds tiles
                    // in item order. A missing tile or a null image leaves that tile's own preview
                    // in place.
                    if (widget != null && data.generatedImages.get(i) != null) {
                        Bitmap preview = (Bitmap) data.generatedImages.get(i);
                        widget.applyPreview(new FastBitmapDrawable(preview));
                        widget.setWidgetNameColor(res.getColor(android.R.color.white));
                    }
                }
                // Once this page's tiles have changed, the hardware layers are rebuilt, and the
                // remaining tasks are re-ranked because the finished task no longer counts as the
                // nearest running one.
                enableHwLayersOnVisiblePages();
                for (AppsCustomizeAsyncTask task : (ArrayList<AppsCustomizeAsyncTask>) mRunningTasks) {
                    task.threadPriority = getThreadPriorityForPage(task.page);
                }
            }
        } finally {
            data.cleanup(false);
        }
    }

    /**
     * Starts a background preview load for one widget page. Before that, it cancels running tasks
     * whose page fell outside the five-page window around mCurrentPage and re-ranks the ones
     * inside it. For example, with ten pages and current page 3 the window is 1 to 5, so a task
     * for page 7 is cancelled and removed.
     */
    private void prepareLoadWidgetPreviewsTask(int page, ArrayList widgets, int cellWidth, int cellHeight) {
        Iterator iterator = mRunningTasks.iterator();
        while (iterator.hasNext()) {
            AppsCustomizeAsyncTask task = (AppsCustomizeAsyncTask) iterator.next();
            int taskPage = task.page;
            if (taskPage >= getAssociatedLowerPageBound(mCurrentPage)
                    && taskPage <= getAssociatedUpperPageBound(mCurrentPage)) {
                task.threadPriority = getThreadPriorityForPage(taskPage);
            } else {
                // cancel(false) does not interrupt: the loader notices the flag at its next item,
                // and its completion callback then skips syncing.
                task.cancel(false);
                iterator.remove();
            }
        }
        // The start is delayed 200 ms for each page by which this page is farther from the target
        // than the nearest running task. With a task already at the target page and this page two
        // pages away, the priority is 2 and the delay 400 ms; when no task is running the delay is
        // 0.
        final int sleepMs = Math.max(0, getWidgetPageLoadPriority(page) * 200);
        AsyncTaskPageData pageData = new AsyncTaskPageData(page, widgets, cellWidth, cellHeight,
                new AsyncTaskCallback() {
                    @Override
                    public void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data) {
                        try {
                            Thread.sleep(sleepMs);
                        } catch (InterruptedException e) {
                        }
                        loadWidgetPreviewsInBackground(task, data);
                    }
                },
                new AsyncTaskCallback() {
                    @Override
                    public void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data) {
                        // The completion callback always takes the task out of the running list,
                        // even when cancelled, so the list does not keep finished tasks.
                        mRunningTasks.remove(task);
                        if (!task.isCancelled()) {
                            onSyncWidgetPageItems(data);
                        }
                    }
                }, mWidgetPreviewLoader);
        AppsCustomizeAsyncTask task = new AppsCustomizeAsyncTask(page,
                AsyncTaskPageData.Type.LoadWidgetPreviewData);
        // Priority and delay are both computed before the task joins mRunningTasks, so the new
        // task does not count as its own nearest neighbour.
        task.threadPriority = getThreadPriorityForPage(page);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageData);
        mRunningTasks.add(task);
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, for example when setup never
     * ran or destroy runs twice; the catch absorbs that.
     */
    public final void destroy() {
        try {
            mLauncher.unregisterReceiver(selectWidget);
        } catch (Exception e) {
        }
    }

    /**
     * Cancels every task, marks its page dirty so it is filled again, and empties that page's grid
     * so previews are not left half applied. When the pages were already removed, as in syncPages,
     * getPageAt returns null and the instanceof check skips the view work while the dirty flag is
     * still set.
     */
    private void cancelAllTasks() {
        for (Iterator iterator = mRunningTasks.iterator(); iterator.hasNext(); ) {
            AppsCustomizeAsyncTask task = (AppsCustomizeAsyncTask) iterator.next();
            task.cancel(false);
            iterator.remove();
            mDirtyPageContent.set(task.page, true);

            View v = getPageAt(task.page);
            if (v instanceof PagedViewGridLayout) {
                PagedViewGridLayout layout = (PagedViewGridLayout) v;
                layout.removeAllViewsOnPage();
            }
        }
        // Clearing the deferred queues keeps parked results or parked task starts from reaching
        // pages built after this call.
        mDeferredSyncWidgetPageItems.clear();
        mDeferredPrepareLoadWidgetPreviewsTasks.clear();
    }

    /**
     * Undoes exactly the preload steps that mWidgetCleanupState records. In state 0 both runnables
     * may still be queued; in state 1 the bound id is deleted and the inflate step dropped; in
     * state 2 the id is deleted and the hidden host view is taken out of the drag layer. When the
     * widget was dropped, nothing is undone because the placed widget now uses that id and view;
     * only the state is reset.
     */
    private void cleanupWidgetPreloading(boolean widgetWasDropped) {
        if (!widgetWasDropped) {
            PendingAddWidgetInfo pendingAddWidgetInfo = mCreateWidgetInfo;
            mCreateWidgetInfo = null;
            if (mWidgetCleanupState == 0) {
                removeCallbacks(mBindWidgetRunnable);
                removeCallbacks(mInflateWidgetRunnable);
            } else if (mWidgetCleanupState == 1) {
                if (mWidgetLoadingId != -1) {
                    mLauncher.getAppWidgetHost().deleteAppWidgetId(mWidgetLoadingId);
                }
                removeCallbacks(mInflateWidgetRunnable);
            } else if (mWidgetCleanupState == 2) {
                if (mWidgetLoadingId != -1) {
                    mLauncher.getAppWidgetHost().deleteAppWidgetId(mWidgetLoadingId);
                }
                AppWidgetHostView hostView = pendingAddWidgetInfo.boundWidget;
                mLauncher.getDragLayer().removeView(hostView);
            }
        }
        mWidgetCleanupState = -1;
        mWidgetLoadingId = -1;
        mCreateWidgetInfo = null;
        PagedViewWidget.resetShortPressTarget();
    }

    /**
     * Checks whether the workspace page the user is looking at has a free spanX by spanY area,
     * without adding anything. It returns false silently when that page has no valid screen id or
     * cell layout, and shows the out-of-space message when the area does not fit. Callers pass the
     * spans as the seed cell coordinates too.
     */
    private boolean completeAddSpace(int x, int y, int spanX, int spanY) {
        int[] cellXY = new int[]{x, y};
        Workspace workspace = mLauncher.mWorkspace;
        CellLayout layout;
        int pageIndex;
        long screenId;

        // Target page: the page nearest the screen centre, or the page being scrolled to when none
        // is. createCustomWidget and onClick choose the workspace page the same way.
        pageIndex = workspace.getPageNearestToCenterOfScreen();
        if (pageIndex == -1) pageIndex = workspace.getNextPage();
        screenId = workspace.getIdForScreen((CellLayout) workspace.getChildAt(pageIndex));
        if (screenId < 0) {
            return false;
        }
        // -100 is the container value that every workspace add in this class uses.
        layout = mLauncher.getCellLayout(-100L, screenId);
        if (layout == null) {
            return false;
        }
        if (!layout.findCellForSpan(cellXY, spanX, spanY)) {
            mLauncher.showOutOfSpaceMessage(mLauncher.isHotseatLayout(layout));
            return false;
        }
        return true;
    }

    /**
     * Adds a custom widget on the current workspace page through addKKWidgetFromDrop, with a null
     * cellPos replaced by {-1, -1}. It returns false without adding when the page has no valid
     * screen id. An analytics event is logged for the listed ids whenever the add was attempted,
     * whether it succeeded or not; ids not in the switch log nothing.
     */
    final boolean createCustomWidget(final LauncherAppWidgetInfo info, Object pendingInfo, int[] cellPos) {
        int spanXY[] = new int[]{info.spanX, info.spanY};
        boolean success = false;
        long screenId;
        int[] cellXY;
        Workspace workspace = mLauncher.mWorkspace;
        int pageIndex;

        pageIndex = workspace.getPageNearestToCenterOfScreen();
        if (pageIndex == -1) pageIndex = workspace.getNextPage();
        screenId = workspace.getIdForScreen((CellLayout) workspace.getChildAt(pageIndex));
        if (screenId >= 0) {
            if (cellPos == null) {
                cellXY = new int[]{-1, -1};
            } else {
                cellXY = cellPos;
            }
            success = mLauncher.addKKWidgetFromDrop((PendingAddKKWidgetInfo) pendingInfo,
                    -100L,
                    screenId,
                    cellXY,
                    spanXY);
            String logContext = null;
            switch (info.appWidgetId) {
            case 8087:
                logContext = "KKFrame";
                break;
            case 8081:
                logContext = "KKSearch";
                break;
            case 8083:
                logContext = "KKWeather";
                break;
            case 8080:
                logContext = "KKCleaner";
                break;
            case 8089:
                logContext = "KKSwitch";
                break;
            case 8091:
                logContext = "KKFreeStyle";
                break;
            case 8090:
                logContext = "KKAnalogClock";
                break;
            case 8092:
                logContext = "KKBoost";
                break;
            case 8093:
                logContext = "KKDigitalClock";
                break;
            }
            if (logContext != null) {
                EventLogger.logEvent(mLauncher, "EditModePageView", "Widget_" + logContext);
            }
        }
        return success;
    }

    /**
     * Turns on the drawing cache for children of the pages in the given range. The bounds are raw
     * child indexes; they are swapped when reversed and clamped to existing children. For example,
     * (current - 1, current + 1) with current 0 becomes 0 to 1.
     */
    private void enableChildrenCache(int fromPage, int toPage) {
        if (fromPage > toPage) {
            int temp = fromPage;
            fromPage = toPage;
            toPage = temp;
        }

        final int screenCount = getChildCount();
        fromPage = Math.max(fromPage, 0);
        toPage = Math.min(toPage, screenCount - 1);

        for (int i = fromPage; i <= toPage; i++) {
            CellLayout layout;
            final View layoutChild = getChildAt(i);
            if (layoutChild instanceof CellLayout) {
                layout = (CellLayout) layoutChild;
                layout.setChildrenDrawnWithCacheEnabled(true);
                layout.setChildrenDrawingCacheEnabled(true);
            } else if (layoutChild instanceof PagedViewGridLayout) {
                PagedViewGridLayout gridLayout = (PagedViewGridLayout) layoutChild;
                gridLayout.setChildrenDrawnWithCacheEnabled(true);
                gridLayout.setChildrenDrawingCacheEnabled(true);
            }
        }
    }

    /**
     * Keeps hardware layers only on visible pages, plus one neighbour when a single page is
     * visible (the next page, or the previous one at the end), so the page about to scroll in
     * already has a layer. For example, with three pages and only page 2 visible, pages 1 and 2
     * get layers. The first pass removes layers outside that set before the second creates new
     * ones, so layers are never held on more pages than the set needs.
     */
    final void enableHwLayersOnVisiblePages() {
        if (Build.VERSION.SDK_INT >= 16) {
            final int screenCount = getChildCount();

            getVisiblePages(mTempVisiblePagesRange);
            int leftScreen = mTempVisiblePagesRange[0];
            int rightScreen = mTempVisiblePagesRange[1];
            int secondLeftScreen = -1;
            if (leftScreen == rightScreen) {
                if (rightScreen < screenCount - 1) {
                    rightScreen = rightScreen + 1;
                    secondLeftScreen = rightScreen;
                } else if (leftScreen > 0) {
                    leftScreen = leftScreen - 1;
                    secondLeftScreen = leftScreen;
                }
            } else {
                secondLeftScreen = leftScreen + 1;
            }

            for (int i = 0; i < screenCount; i++) {
                final View layout = getPageAt(i);
                if (!(leftScreen <= i && i <= rightScreen &&
                        (i == secondLeftScreen || shouldDrawChild(layout)))) {
                    layout.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }

            for (int i = 0; i < screenCount; i++) {
                final View layout = getPageAt(i);
                if (leftScreen <= i && i <= rightScreen &&
                        (i == secondLeftScreen || shouldDrawChild(layout))) {
                    if (layout.getLayerType() != View.LAYER_TYPE_HARDWARE) {
                        layout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                }
            }
        }
    }

    private AppsCustomizeCellLayout getAppsCustomizeCellLayout() {
        return new AppsCustomizeCellLayout(mLauncher, this, null);
    }

    /**
     * Any positive load offset gives THREAD_PRIORITY_LOWEST. Offset 0 gives
     * THREAD_PRIORITY_DEFAULT + 1, one step below normal, because a larger value means lower
     * priority.
     */
    final int getThreadPriorityForPage(int page) {
        int offset = getWidgetPageLoadPriority(page);
        if (offset > 0) {
            return offset <= 1 ? Process.THREAD_PRIORITY_LOWEST : Process.THREAD_PRIORITY_LOWEST;
        } else {
            return Process.THREAD_PRIORITY_DEFAULT + 1;
        }
    }

    /**
     * Ranks a page by how much farther it is from the target page (mNextPage while scrolling, else
     * mCurrentPage) than the nearest running task. Example: target 3, tasks at 2 and 6, so the
     * nearest is 1 away; page 5 is 2 away and scores 2 - 1 = 1, while page 4 scores 0. With no
     * running tasks the minimum stays Integer.MAX_VALUE, so every page scores 0.
     */
    final int getWidgetPageLoadPriority(int page) {
        int toPage = mCurrentPage;
        if (mNextPage >= 0) {
            toPage = mNextPage;
        }

        int minPageDiff = Integer.MAX_VALUE;
        Iterator iterator = mRunningTasks.iterator();
        while (iterator.hasNext()) {
            minPageDiff = Math.min(minPageDiff,
                    Math.abs(((AppsCustomizeAsyncTask) iterator.next()).page - toPage));
        }
        int pageDiff = Math.abs(page - toPage);
        return pageDiff - Math.min(pageDiff, minPageDiff);
    }

    private static void setVisibilityOnChildren(ViewGroup layout, int visibility) {
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            layout.getChildAt(i).setVisibility(visibility);
        }
    }

    /**
     * Measures a grid page with at most the content size. The minimum width makes the page fill
     * the content width even when its tiles are narrower.
     */
    private void setupLayoutPage(View layout) {
        int widthSpec = MeasureSpec.makeMeasureSpec(mContentWidth,
                MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(mContentHeight,
                MeasureSpec.AT_MOST);
        layout.setMinimumWidth(mContentWidth);
        layout.measure(widthSpec, heightSpec);
    }

    /**
     * The children are hidden while the page is measured, because GONE children are skipped during
     * measurement, and shown again afterwards.
     */
    private void setupPage(AppsCustomizeCellLayout layout) {
        layout.setGridSize(mCellCountX, mCellCountY);
        setVisibilityOnChildren(layout, View.GONE);
        int widthSpec = MeasureSpec.makeMeasureSpec(mContentWidth,
                MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(mContentHeight,
                MeasureSpec.AT_MOST);
        layout.setMinimumWidth(mContentWidth);
        layout.measure(widthSpec, heightSpec);
        setVisibilityOnChildren(layout, View.VISIBLE);
    }

    /**
     * A static helper so other classes can show this notice without an instance of the panel.
     */
    public static void showPFolderUnRemoveNotifyDialog(Context context) {
        new MaterialDialog(context).setTitle(R.string.notice).setMessage(R.string.private_folder_unremove_dialog_msg).setPositiveButton(R.string.got_it, null).show();
    }

    /**
     * Fills one page of a 4x3 cell layout from the given list. Page p holds items p*12 up to
     * (p+1)*12, capped at the list size. For example, page 1 of a 20-item list shows items 12 to
     * 19. The page is emptied first, so calling this again does not stack icons.
     */
    private void syncAppsPageItems(int page, ArrayList appsList) {
        boolean rtl = isLayoutRtl();

        int itemsPerPage = mCellCountX * mCellCountY;
        int startIndex = page * itemsPerPage;
        int endIndex = Math.min(startIndex + itemsPerPage, appsList.size());

        if (page > 0) {
            startIndex = page * itemsPerPage;
            endIndex = Math.min(startIndex + itemsPerPage, appsList.size());
        }

        AppsCustomizeCellLayout layout =
                (AppsCustomizeCellLayout) getPageAt(page);
        layout.removeAllViewsOnPage();

        Resources res = mLauncher.getResources();
        for (int i = startIndex; i < endIndex; i++) {
            AppInfo info = null;
            // An entry that is not an AppInfo fails the cast, is caught and left as null, and is
            // skipped, so its cell stays empty.
            try {
                info = (AppInfo) appsList.get(i);
            } catch (Exception e) {
            }
            if (info == null) {
                continue;
            }

            final PagedViewIcon icon = (PagedViewIcon) mLayoutInflater.inflate(
                    R.layout.apps_customize_application, layout, false);
            icon.applyFromApplicationInfo(info, this);
            icon.setOnClickListener(this);
            icon.setOnKeyListener(this);
            icon.setTextColor(res.getColor(android.R.color.white));

            // Row-major placement. Index 5 on four columns gives x 1 and y 1; in right-to-left
            // layout x is mirrored to 4 - 1 - 1 = 2.
            int index = i - startIndex;
            int x = index % mCellCountX;
            int y = index / mCellCountX;

            if (rtl) {
                x = mCellCountX - x - 1;
            }
            layout.addViewToCellLayout(icon, -1, i,
                    new CellLayout.LayoutParams(x, y, 1, 1),
                    false);
        }

        enableHwLayersOnVisiblePages();
    }

    /**
     * Fills one wallpaper page from the slice of mWallpapers for that page. Tile width splits the
     * content width minus padding and gaps evenly: a 1000 px width with no padding gives (1000 - 2
     * * 5) / 3 = 330 px. With one row the gap term drops out of the height.
     */
    private void syncWallpaperPageItems(int page) {
        int itemsPerPage = mWallpaperCountX * mWallpaperCountY;
        ArrayList wallpapersList = new ArrayList();
        int gridWidth = (mContentWidth - mPageLayoutPaddingLeft - mPageLayoutPaddingRight - (mWallpaperCountX - 1) * mWallpaperWidthGap) / mWallpaperCountX;
        int gridHeight = ((mContentHeight - mPageLayoutPaddingTop - mPageLayoutPaddingBottom) - (mWallpaperCountY - 1) * mWallpaperWidthGap) / mWallpaperCountY;

        int startIndex = page * itemsPerPage;
        int endIndex = Math.min(startIndex + itemsPerPage, mWallpapers.size());

        for (int i = startIndex; i < endIndex; i++) {
            wallpapersList.add(mWallpapers.get(i));
        }

        final PagedViewGridLayout layout =
                (PagedViewGridLayout) getPageAt(page);
        layout.setColumnCount(layout.getCellCountX());
        Resources res = mLauncher.getResources();
        for (int i = 0; i < wallpapersList.size(); i++) {
            Object rawInfo = wallpapersList.get(i);
            final PagedViewWidget widget = (PagedViewWidget) mLayoutInflater.inflate(
                    R.layout.editmode_wallpaper, layout, false);

            // Only WallpaperItem entries get a preview, a title and a tag. Any other entry still
            // becomes a clickable tile, but with no tag its click matches no branch in onClick and
            // only the bounce animation plays.
            if (rawInfo instanceof WallpaperItem) {
                WallpaperItem info = (WallpaperItem) rawInfo;
                FastBitmapDrawable previewDrawable = new FastBitmapDrawable(
                        BitmapFactory.decodeResource(getResources(), info.previewResId));
                widget.applyPreview(previewDrawable);
                TextView title = (TextView) (widget.findViewById(R.id.widget_name));
                if (title != null) {
                    title.setText(info.name);
                }
                widget.setWidgetNameColor(res.getColor(android.R.color.white));
                widget.setTag(info);
            }
            widget.setOnClickListener(this);
            widget.setOnKeyListener(this);

            // Tiles go left to right, row by row. Only tiles after the first column or row get the
            // gap as a margin, so the outer edges have none.
            int column = i % mWallpaperCountX;
            int row = i / mWallpaperCountX;
            GridLayout.LayoutParams glp =
                    new GridLayout.LayoutParams(GridLayout.spec(row, GridLayout.TOP),
                            GridLayout.spec(column, GridLayout.TOP));
            glp.width = gridWidth;
            glp.height = gridHeight;
            glp.setGravity(Gravity.START | Gravity.TOP);

            if (column > 0) {
                glp.leftMargin = mWallpaperWidthGap;
            }
            if (row > 0) {
                glp.topMargin = mWallpaperWidthGap;
            }
            layout.addView(widget, glp);
        }
    }

    /**
     * While pages move, or when forced, only the visible pages get layers through
     * enableHwLayersOnVisiblePages. At rest, API 16 and above drops the layers, and older versions
     * keep every page on a hardware layer.
     */
    private void updateChildrenLayersEnabled(boolean force) {
        if (force || isPageMoving()) {
            enableHwLayersOnVisiblePages();
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                final View layout = getChildAt(i);
                if (layout instanceof CellLayout) {
                    CellLayout tmpLayout = (CellLayout) layout;
                    if (Build.VERSION.SDK_INT >= 16) {
                        tmpLayout.enableHardwareLayer(false);
                    } else {
                        tmpLayout.enableHardwareLayer(true);
                    }
                } else if (layout instanceof PagedViewGridLayout) {
                    PagedViewGridLayout tmpLayout = (PagedViewGridLayout) layout;
                    if (Build.VERSION.SDK_INT >= 16) {
                        tmpLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                    } else {
                        tmpLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                }
            }
        }
    }

    /**
     * Each count is ceil(size / items per page), and an empty list gives 0 pages. For example, 11
     * widgets at 2x2 per page give ceil(2.75) = 3. Tools and apps use mCellCountX * mCellCountY,
     * so these counts follow whatever onMeasure last set.
     */
    private void updatePageCounts() {
        mNumWidgetPages = (int) Math.ceil((float) mWidgets.size() /
                (mWidgetCountX * mWidgetCountY));
        mNumToolsPages = (int) Math.ceil((float) mTools.size() /
                (mCellCountX * mCellCountY));
        mNumAppsPages = (int) Math.ceil((float) mApps.size() /
                (mCellCountX * mCellCountY));
        mNumWallpaperPages = (int) Math.ceil((float) mWallpapers.size() /
                (mWallpaperCountX * mWallpaperCountY));
        new StringBuilder("updatePageCounts  mNumAppsPages=").append(mNumAppsPages);
    }

    /**
     * Before the first data-ready measure, requestLayout leaves the first build to onMeasure.
     * After that, running tasks are cancelled first so none deliver previews into pages that
     * invalidatePageData replaces.
     */
    private void updatePageCountsAndInvalidateData() {
        updatePageCounts();
        if (!isDataReady()) {
            requestLayout();
        } else {
            cancelAllTasks();
            invalidatePageData();
        }
    }

    /**
     * Starts the drag for an icon or a widget tile once the superclass allows it. Icons are handed
     * to the workspace's shared drag. Widget tiles need a preview drawable; without one the drag
     * is refused.
     */
    @Override
    protected final boolean beginDragging(View v) {
        if (!super.beginDragging(v)) return false;

        if (v instanceof PagedViewIcon) {
            mLauncher.mWorkspace.onDragStartedWithItem(v);
            mLauncher.mWorkspace.beginDragShared(v, this);
        } else if (v instanceof PagedViewWidget) {
            mDraggingWidget = true;

            float scale = 1.0f;
            ImageView imageView = (ImageView) v.findViewById(R.id.widget_preview);
            PendingAddItemInfo createItemInfo = (PendingAddItemInfo) v.getTag();
            if (imageView.getDrawable() == null) {
                mDraggingWidget = false;
                return false;
            }

            Bitmap b = null;
            Point cloneOffset = null;

            // A system widget can only be dragged after a short press has preloaded it into
            // mCreateWidgetInfo; the preloaded info, not the tile's tag, travels with the drag.
            if (createItemInfo instanceof PendingAddWidgetInfo) {
                if (mCreateWidgetInfo == null) return false;
                createItemInfo = mCreateWidgetInfo;
                int spanX = createItemInfo.spanX;
                int spanY = createItemInfo.spanY;
                int[] itemSize = mLauncher.mWorkspace.estimateItemSize(spanX, spanY, true);

                FastBitmapDrawable previewDrawable = (FastBitmapDrawable) imageView.getDrawable();
                float minScale = 1.25f;
                int maxWidth;
                int maxHeight;

                // The preview may grow to 1.25 times its tile size, but no wider than the
                // workspace item. For example, a 200 px preview with a 300 px item gets a 250 px
                // limit.
                maxWidth = Math.min((int) (previewDrawable.getIntrinsicWidth() * minScale), itemSize[0]);
                maxHeight = Math.min((int) (previewDrawable.getIntrinsicHeight() * minScale), itemSize[1]);

                int[] maxSize = new int[1];
                Slog.logdebug("apply_widget", "apply_widget_00");
                b = mWidgetPreviewLoader.generateWidgetPreview(((PendingAddWidgetInfo) createItemInfo).info,
                        maxWidth, null, maxSize);

                int allowMaxWidth = mWidgetPreviewLoader.maxWidthForWidgetPreview(spanX);
                int previewWidth = Math.min(maxSize[0], allowMaxWidth);

                // scale brings the drag bitmap to the width allowed for the span. When that is
                // narrower than the tile preview, cloneOffset centres it: a 200 px preview with a
                // 160 px drag width gives a 20 px offset.
                scale = previewWidth / (float) b.getWidth();
                if (previewWidth < previewDrawable.getIntrinsicWidth()) {
                    int dragViewPadding = (previewDrawable.getIntrinsicWidth() - previewWidth) / 2;
                    cloneOffset = new Point(dragViewPadding, 0);
                }
            } else if (createItemInfo instanceof PendingAddKKWidgetInfo) {
                createItemInfo = (PendingAddKKWidgetInfo) v.getTag();

                int spanX = createItemInfo.spanX;
                int spanY = createItemInfo.spanY;
                int[] itemSize = mLauncher.mWorkspace.estimateItemSize(spanX, spanY, true);

                FastBitmapDrawable previewDrawable = (FastBitmapDrawable) imageView.getDrawable();
                float minScale = 1.25f;
                int maxWidth;
                int maxHeight;

                maxWidth = Math.min((int) (previewDrawable.getIntrinsicWidth() * minScale), itemSize[0]);
                maxHeight = Math.min((int) (previewDrawable.getIntrinsicHeight() * minScale), itemSize[1]);
                Slog.logdebug("apply_widget", "apply_widget_00");
                return false;
            } else {
                createItemInfo = (PendingAddShortcutInfo) v.getTag();
                Drawable icon = mIconCache.getFullResIcon(((PendingAddShortcutInfo) createItemInfo).activityInfo);
                b = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                mCanvas.setBitmap(b);
                mCanvas.save();
                WidgetPreviewLoader.renderDrawableToBitmap(
                        icon, b, 0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                mCanvas.restore();
                mCanvas.setBitmap(null);
                createItemInfo.spanY = 1;
                createItemInfo.spanX = 1;
            }

            // The drag view is scaled for everything except a system widget that has no preview
            // image.
            final boolean scaleDragView = !(createItemInfo instanceof PendingAddWidgetInfo) ||
                    (((PendingAddWidgetInfo) createItemInfo).previewImage != 0);

            // outline is a same-size copy handed to the workspace for its drag outline. Both
            // bitmaps are recycled once startDrag returns, so the receivers must have drawn from
            // them by then.
            Bitmap outline = Bitmap.createScaledBitmap(b, b.getWidth(), b.getHeight(), false);

            // Orientation stays locked while the drag runs; onDropCompleted unlocks it after a
            // failed drop.
            mLauncher.lockScreenOrientation(false);
            mLauncher.mWorkspace.onDragStartedWithItem(createItemInfo, outline, scaleDragView);

            // DRAG_ACTION_COPY keeps the tile in the panel; the dragged item info is what the drop
            // target receives.
            mDragController.startDrag(imageView, b, this, createItemInfo,
                    DragController.DRAG_ACTION_COPY, cloneOffset, scale);

            outline.recycle();
            b.recycle();
        }

        return true;
    }

    /**
     * Called when a short press ends. Without a drag in progress, the preloaded widget is
     * discarded.
     */
    @Override
    public final void cleanUpShortPress() {
        if (!mDraggingWidget) {
            cleanupWidgetPreloading(false);
        }
    }

    /**
     * Cancels tasks, then empties every page. Widget grids are also marked dirty so they are
     * filled again; emptied cell-layout pages are not marked.
     */
    public final void clearAllWidgetPages() {
        cancelAllTasks();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getPageAt(i);
            if (v instanceof PagedViewGridLayout) {
                PagedViewGridLayout layoutWidget = (PagedViewGridLayout) v;
                layoutWidget.removeAllViewsOnPage();
                mDirtyPageContent.set(i, true);
            } else if (v instanceof AppsCustomizeCellLayout) {
                AppsCustomizeCellLayout layout = (AppsCustomizeCellLayout) v;
                layout.removeAllViewsOnPage();
            }
        }
    }

    /**
     * A five-page window centred on page i, shifted to stay inside the page count. With ten pages:
     * i = 9 gives min(7, 10 - 5) = 5, and i = 0 gives max(-2, 0) = 0. With three pages the window
     * covers all of them from 0.
     */
    @Override
    protected final int getAssociatedLowerPageBound(int i) {
        int middlePages = 5;
        int count = getChildCount();
        int lowerBound = i - (middlePages / 2);
        middlePages = Math.min(count, middlePages);
        return Math.max(Math.min(lowerBound, count - middlePages), 0);
    }

    /**
     * The upper end of the same window: with ten pages, i = 0 gives max(2, 4) = 4, and i = 9 gives
     * min(11, 9) = 9, matching the lower bounds 0 and 5.
     */
    @Override
    protected final int getAssociatedUpperPageBound(int i) {
        int middlePages = 5;
        int count = getChildCount();
        int lowerBound = i - (middlePages / 2);
        int upperBound = lowerBound + middlePages - 1;
        middlePages = Math.min(count, middlePages);
        return Math.min(Math.max(upperBound, middlePages - 1), count - 1);
    }

    /**
     * Reports the target page while scrolling, else the current page, as a 1-based number with the
     * total for the current content type. Page index 0 of 3 is formatted with 1 and 3. An unknown
     * content type throws.
     */
    @Override
    protected final String getCurrentPageDescription() {
        int page = (mNextPage != -1) ? mNextPage : mCurrentPage;
        int stringId = R.string.apps_customize_apps_scroll_format;
        int count = 0;
        if (mContentType == ContentType.TOOL) {
            count = mNumToolsPages;
        } else if (mContentType == ContentType.APP) {
            count = mNumAppsPages;
        } else if (mContentType == ContentType.WIDGET) {
            count = mNumWidgetPages;
            stringId = R.string.apps_customize_widgets_scroll_format;
        } else if (mContentType == ContentType.WALLPAPER) {
            count = mNumWallpaperPages;
            stringId = R.string.wallpapers_tab_label;
        } else {
            throw new RuntimeException("Invalid ContentType");
        }
        return String.format(getContext().getString(stringId), page + 1, count);
    }

    @Override
    public final View getPageAt(int index) {
        return getChildAt(indexToPage(index));
    }

    public final int getPageContentWidth() {
        return mContentWidth;
    }

    /**
     * Only one icon keeps a pressed look at a time: the previous one is reset before the new one
     * is stored.
     */
    @Override
    public final void iconPressed(PagedViewIcon icon) {
        if (mPressedIcon != null) {
            mPressedIcon.resetDrawableState();
        }
        mPressedIcon = icon;
    }

    @Override
    protected final int indexToPage(int index) {
        return getChildCount() - index - 1;
    }

    @Override
    protected final void init() {
        super.init();
        mCenterPagesVertically = false;
    }

    /**
     * Without hardware acceleration, the visible pages get layers for the move. With it, the
     * drawing cache is turned on for the pages from the current page to the target, or for both
     * neighbours of the current page when no target is set.
     */
    @Override
    protected final void onPageBeginMoving() {
        super.onPageBeginMoving();

        if (!isHardwareAccelerated()) {
            updateChildrenLayersEnabled(true);
        } else {
            if (mNextPage != -1) {
                enableChildrenCache(mCurrentPage, mNextPage);
            } else {
                enableChildrenCache(mCurrentPage - 1, mCurrentPage + 1);
            }
        }
    }

    @Override
    protected final void onPageEndMoving() {
        super.onPageEndMoving();

        if (isHardwareAccelerated()) {
            updateChildrenLayersEnabled(false);
        } else {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View layout = getChildAt(i);
                if (layout instanceof CellLayout) {
                    CellLayout tmpLayout = (CellLayout) layout;

                    tmpLayout.setChildrenDrawnWithCacheEnabled(false);
                    if (!isHardwareAccelerated()) {
                        tmpLayout.setChildrenDrawingCacheEnabled(false);
                    }
                } else if (layout instanceof PagedViewGridLayout) {
                    PagedViewGridLayout gridLayout = (PagedViewGridLayout) layout;

                    gridLayout.setChildrenDrawnWithCacheEnabled(false);
                    if (!isHardwareAccelerated()) {
                        gridLayout.setChildrenDrawingCacheEnabled(false);
                    }
                }
            }
        }

        mForceDrawAllChildrenNextFrame = true;
        mSaveInstanceStateItemIndex = -1;
    }

    @Override
    protected final void overScroll(float amount) {
        acceleratedOverScroll(amount);
    }

    /**
     * Left empty, so scrolling applies no per-page transform to the pages.
     */
    @Override
    protected final void screenScrolled(int screenCenter) {
    }

    /**
     * After the superclass starts the snap, tasks on the side the panel is moving toward,
     * including the current page, keep their distance-based priority, and the rest drop to lowest.
     * For example, moving from page 2 to 4 keeps tasks for pages 2, 3 and 5 ranked and lowers the
     * one for page 1. Snapping to the current page matches neither side, so every task goes to
     * lowest.
     */
    @Override
    protected final void snapToPage(int whichPage, int duration, int delay) {
        super.snapToPage(whichPage, duration, delay);

        if (mRunningTasks != null) {
            for (AppsCustomizeAsyncTask task : (ArrayList<AppsCustomizeAsyncTask>) mRunningTasks) {
                int pageIndex = task.page;
                if ((mNextPage > mCurrentPage && pageIndex >= mCurrentPage) ||
                        (mNextPage < mCurrentPage && pageIndex <= mCurrentPage)) {
                    task.threadPriority = getThreadPriorityForPage(pageIndex);
                } else {
                    task.threadPriority = Process.THREAD_PRIORITY_LOWEST;
                }
            }
        }
    }

    @Override
    public final boolean supportsFlingToDelete() {
        return false;
    }

    /**
     * Starts preloading the pressed system widget so a drag can drop a live widget; any earlier
     * preload is undone first. Only PendingAddWidgetInfo tiles preload; other tiles just end the
     * old preload.
     */
    @Override
    public final void onShortPress(View previewView) {
        if (mCreateWidgetInfo != null) {
            cleanupWidgetPreloading(false);
        }
        PendingAddItemInfo pendingInfo = (PendingAddItemInfo) previewView.getTag();
        if (pendingInfo instanceof PendingAddWidgetInfo) {
            mCreateWidgetInfo = (PendingAddWidgetInfo) pendingInfo;

            PendingAddWidgetInfo createWidgetInfo = mCreateWidgetInfo;
            AppWidgetProviderInfo info = createWidgetInfo.info;
            Bundle options;
            // On API 17 and above the span's size range is turned into widget options in dp, minus
            // the widget's default padding. For example, 16 + 16 px of horizontal padding at
            // density 2 takes 16 dp off both the minimum and maximum width.
            if (Build.VERSION.SDK_INT >= 17) {
                AppWidgetResizeFrame.getWidgetSizeRanges(mLauncher, createWidgetInfo.spanX,
                        createWidgetInfo.spanY, mTmpRect);
                Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(mLauncher,
                        createWidgetInfo.componentName, null);
                float density = getResources().getDisplayMetrics().density;
                int xPaddingDips = (int) ((padding.left + padding.right) / density);
                int yPaddingDips = (int) ((padding.top + padding.bottom) / density);


                options = new Bundle();

                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH,
                        mTmpRect.left - xPaddingDips);

                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT,
                        mTmpRect.top - yPaddingDips);

                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH,
                        mTmpRect.right - xPaddingDips);

                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT,
                        mTmpRect.bottom - yPaddingDips);
            } else {
                options = null;
            }

            // A widget with a configure activity is not bound here; its options are stored on the
            // pending info for later use.
            if (info.configure != null) {
                createWidgetInfo.bindOptions = options;
            } else {
                mWidgetCleanupState = 0;
                // Binding and inflating are posted as two steps on this view's queue, so the
                // inflate step runs after the bind step. If binding fails or throws, the state is
                // not 1 and the inflate step returns at once.
                mBindWidgetRunnable = new Runnable() {

                    @Override
                    public void run() {
                        mWidgetLoadingId = mLauncher.getAppWidgetHost().allocateAppWidgetId();
                        try {
                            boolean bound = mLauncher.getAppWidgetManager().bindAppWidgetIdIfAllowed(
                                    mWidgetLoadingId, createWidgetInfo.componentName, options);
                            mWidgetCleanupState = bound ? 1 : 0;
                        } catch (Exception e) {

                        }
                    }
                };
                post(mBindWidgetRunnable);

                mInflateWidgetRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mWidgetCleanupState != 1) {
                            return;
                        }

                        AppWidgetHostView widget = null;
                        try {
                            widget = mLauncher.getAppWidgetHost().createView(mLauncher,
                                    mWidgetLoadingId, info);
                        } catch (RuntimeException e) {
                        }

                        // The state moves to 2 even when createView threw and widget is null; the
                        // boundWidget field then holds null.
                        createWidgetInfo.boundWidget = widget;
                        mWidgetCleanupState = 2;

                        // The live widget sits hidden in the drag layer at 0,0, sized to the
                        // workspace's estimate for its span and with its drawing cache on, ready
                        // for the drop. It is hidden from accessibility so it is not announced
                        // while invisible.
                        if (widget != null) {
                            mLauncher.getDragLayer().addView(widget);
                            widget.setVisibility(GONE);
                            int[] unScaledSize = mLauncher.mWorkspace.estimateItemSize(createWidgetInfo.spanX,
                                    createWidgetInfo.spanY, true);
                            DragLayer.LayoutParams lp = new DragLayer.LayoutParams(unScaledSize[0], unScaledSize[1]);
                            lp.x = lp.y = 0;
                            lp.customPosition = true;
                            widget.setLayoutParams(lp);
                            widget.setDrawingCacheEnabled(true);

                            if (Build.VERSION.SDK_INT >= 16) {
                                widget.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                            }
                        }
                    }
                };
                post(mInflateWidgetRunnable);
            }
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        super.onChildViewAdded(parent, child);
    }

    /**
     * Cancelling here keeps tasks from delivering previews to pages after the view has left its
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAllTasks();
    }

    /**
     * Only failed drops are handled here. Spring-loaded mode is left unless a widget was dropped
     * onto the workspace or the delete target. For a non-widget drop on the workspace, the
     * out-of-space message shows when the current screen has no room for the item's spans, and the
     * drag view is cleaned up at once instead of after an animation.
     */
    @Override
    public final void onDropCompleted(View target, DropTarget.DragObject d,
                                      boolean success, boolean widgetWasDropped) {
        if (!success) {
            if (!widgetWasDropped
                    || (target != mLauncher.mWorkspace && !(target instanceof DeleteDropTarget))) {
                mLauncher.exitSpringLoadedDragMode();
            }

            mLauncher.unlockScreenOrientation(false, false);

            boolean showOutOfSpaceMessage = false;
            if (!widgetWasDropped) {
                if (target instanceof Workspace) {
                    int currentScreen = mLauncher.getCurrentWorkspaceScreen();
                    Workspace workspace = (Workspace) target;
                    CellLayout layout = (CellLayout) workspace.getChildAt(currentScreen);
                    ItemInfo itemInfo = (ItemInfo) d.dragInfo;
                    if (layout != null) {
                        CellLayout.calculateSpans(itemInfo);
                        showOutOfSpaceMessage =
                                !layout.findCellForSpan(null, itemInfo.spanX, itemInfo.spanY);
                    }
                }
                if (showOutOfSpaceMessage) {
                    mLauncher.showOutOfSpaceMessage(false);
                }

                d.deferDragViewCleanupPostAnimation = false;
            }
            // Drops that did not place a widget release the preloaded id and view; after a placed
            // widget only the state is reset. Clearing mDraggingWidget lets the next short press
            // clean up normally.
            cleanupWidgetPreloading(widgetWasDropped);
            mDraggingWidget = false;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return FocusHelper.handleAppsCustomizeKeyEvent(v, keyCode, event);
    }

    @Override
    public final void onFlingToDeleteCompleted() {
    }

    /**
     * Horizontal padding is the device edge margin and vertical padding is twice that; a 16 px
     * margin gives 16, 32, 16, 32. onMeasure subtracts this padding to get the content size.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        setPadding(grid.edgeMarginPx, grid.edgeMarginPx * 2,
                grid.edgeMarginPx, grid.edgeMarginPx * 2);
    }

    /**
     * Builds the panel on the first measure at which both apps and widgets are present; until
     * then, and after that first build, it only measures through the superclass. Tools and apps
     * use a 4x3 grid (3x2 for wallpaper content), which also drives the tools and apps page
     * counts.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (isDataReady() || mApps.isEmpty() || mWidgets.isEmpty()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setDataIsReady();
        setMeasuredDimension(widthSize, heightSize);

        if (mWidgetPreviewLoader == null) {
            mWidgetPreviewLoader = new WidgetPreviewLoader(mLauncher, LauncherAppState.getInstance().getIconCache());
        }

        mWidgetSpacingLayout.setPadding(mPageLayoutPaddingLeft, mPageLayoutPaddingTop,
                mPageLayoutPaddingRight, mPageLayoutPaddingBottom);

        mCellCountX = 4;
        mCellCountY = 3;
        if (mContentType == ContentType.WALLPAPER) {
            mCellCountX = 3;
            mCellCountY = 2;
        }
        updatePageCounts();

        mContentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        mContentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        int widthSpec = MeasureSpec.makeMeasureSpec(mContentWidth,
                MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(mContentHeight,
                MeasureSpec.AT_MOST);
        mWidgetSpacingLayout.measure(widthSpec, heightSpec);

        int numWidgetsPerPage;
        int pageIndex;
        // The saved index picks the first page: an index inside the apps list maps to index / 12,
        // and a larger one counts widgets after the apps at four per page. With 30 apps, index 35
        // gives (35 - 30) / 4 = page 1.
        if (mSaveInstanceStateItemIndex < 0) {
            pageIndex = 0;
        } else if (mSaveInstanceStateItemIndex < mApps.size()) {
            pageIndex = mSaveInstanceStateItemIndex / (mCellCountX * mCellCountY);
        } else {
            numWidgetsPerPage = (mWidgetCountX * mWidgetCountY);
            pageIndex = (mSaveInstanceStateItemIndex - mApps.size()) / numWidgetsPerPage;
        }

        invalidatePageData(Math.max(0, pageIndex), false);

        // Below API 16 every page is put on a hardware layer before the superclass measures.
        if (Build.VERSION.SDK_INT < 16) {
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                getPageAt(i).setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A null list is ignored. Otherwise the existing list is refilled in place, and the pages are
     * rebuilt if the panel is already built.
     */
    public final void setApps(ArrayList list) {
        if (list == null) {
            return;
        }

        if (mApps != null) {
            mApps.clear();
            mApps.addAll(list);
        } else {
            mApps = new ArrayList(list);
        }
        updatePageCountsAndInvalidateData();
    }

    /**
     * Must run before any tile click, drag or preview load, since all of them use mLauncher.
     * Registering one receiver under four filters means any of those actions completes the pending
     * custom widget.
     */
    public final void setup(Launcher launcher, DragController dragController) {
        mLauncher = launcher;
        mDragController = dragController;
        mLauncher.registerReceiver(selectWidget,
                new IntentFilter(RahmenWidgetActions.ACTION_RAHMEN_WIDGET_CREATE));
        mLauncher.registerReceiver(selectWidget,
                new IntentFilter("com.ol.kkwidget.ACTION_FREE_STYLE_WIDGET_CREATE"));
        mLauncher.registerReceiver(selectWidget,
                new IntentFilter("action_clock_view_update"));
        mLauncher.registerReceiver(selectWidget,
                new IntentFilter("action_create_search_widget_view"));
    }

    /**
     * Switching to another content type starts at page 0; setting the same type keeps the current
     * page. Either way the pages are rebuilt.
     */
    public final void setContentType(int type) {
        int lastIndex = getCurrentPage();
        int newIndex;
        if (mContentType != type) {
            newIndex = 0;
        } else {
            newIndex = lastIndex;
        }
        mContentType = type;
        invalidatePageData(newIndex, false);
    }

    @Override
    protected final void setPageIndicator(boolean current) {
        super.setPageIndicator(current);
        PageIndicator pageIndicator = getPageIndicator();
        if (pageIndicator != null) {
            pageIndicator.setIndicatorType(PageIndicator.TYPE_NORMAL);
        }
    }

    /**
     * Fills one page for the current content type, then hides the page indicator when it has fewer
     * than two children. Widget pages get their tiles at once, while the preview loading waits
     * until the grid has been laid out.
     */
    @Override
    public final void syncPageItems(final int page, boolean immediate) {
        if (mContentType == ContentType.TOOL) {
            syncAppsPageItems(page, mTools);
        } else if (mContentType == ContentType.WIDGET) {
            int numItemsPerPage = mWidgetCountX * mWidgetCountY;
            ArrayList widgetsOnPage = new ArrayList();
            // Tile width splits the content width minus padding and one gap: a 1000 px width with
            // a 16 px gap gives (1000 - 16) / 2 = 492. The height first removes 1.5 times the
            // widget padding dimension, which matches the full top and half bottom padding that
            // syncPages gives widget pages.
            int cellWidth = (mContentWidth - mPageLayoutPaddingLeft - mPageLayoutPaddingRight - ((mWidgetCountX - 1) * mWidgetWidthGap)) / mWidgetCountX;
            int padding = getResources().getDimensionPixelSize(R.dimen.edit_mode_widget_padding);
            int cellHeight = (((int) (((float) mContentHeight) - (((float) padding) * 1.5f))) - mPageLayoutPaddingTop - mPageLayoutPaddingBottom - ((mWidgetCountY - 1) * mWidgetHeightGap)) / mWidgetCountY;
            for (int i = page * numItemsPerPage; i < Math.min((page + 1) * numItemsPerPage, mWidgets.size()); i++) {
                widgetsOnPage.add(mWidgets.get(i));
            }
            final View v = getPageAt(page);
            if (v instanceof PagedViewGridLayout) {
                final PagedViewGridLayout layoutWidget = (PagedViewGridLayout) v;
                layoutWidget.setColumnCount(layoutWidget.getCellCountX());
                for (int i = 0; i < widgetsOnPage.size(); ++i) {
                    Object rawInfo = widgetsOnPage.get(i);
                    final PagedViewWidget widget = (PagedViewWidget) mLayoutInflater.inflate(
                            R.layout.editmode_customize_widget, layoutWidget, false);
                    final ImageView imageView = (ImageView) widget.findViewById(R.id.widget_preview);
                    imageView.setBackgroundResource(R.drawable.screenpanel_for_widget_custom);
                    LauncherAppWidgetInfo previewLauncherAppWidgetInfo;
                    PendingAddItemInfo createItemInfo = null;
                    boolean isSystemWidget = false;
                    // The entry type decides the pending item: a provider widget gets spans from
                    // the launcher and can be preloaded by short press, a ResolveInfo becomes a
                    // shortcut with its component name, and a custom entry copies its spans from
                    // the entry.
                    if (rawInfo instanceof AppWidgetProviderInfo) {
                        createItemInfo = new PendingAddWidgetInfo(mLauncher,
                                (LauncherAppWidgetProviderInfo) rawInfo);
                        int[] spanXY = Launcher.getSpanForWidget(mLauncher, (AppWidgetProviderInfo) rawInfo);
                        createItemInfo.spanX = spanXY[0];
                        createItemInfo.spanY = spanXY[1];
                        int[] minSpanXY = Launcher.getMinSpanForWidget
                                (mLauncher, (AppWidgetProviderInfo) rawInfo);
                        createItemInfo.minSpanX = minSpanXY[0];
                        createItemInfo.minSpanY = minSpanXY[1];
                        widget.applyFromAppWidgetProviderInfo((AppWidgetProviderInfo) rawInfo,
                                spanXY, mWidgetPreviewLoader);
                        widget.setTag(createItemInfo);
                        widget.mShortPressListener = this;
                    } else if (rawInfo instanceof ResolveInfo) {
                        ResolveInfo resolveInfo = (ResolveInfo) rawInfo;
                        createItemInfo = new PendingAddShortcutInfo(resolveInfo.activityInfo);

                        ((PendingAddShortcutInfo) createItemInfo).itemType = 1;
                        ((PendingAddShortcutInfo) createItemInfo).componentName =
                                new ComponentName(resolveInfo.activityInfo.packageName,
                                        resolveInfo.activityInfo.name);

                        widget.applyFromResolveInfo(mPackageManager, resolveInfo, mWidgetPreviewLoader);
                        widget.setTag(createItemInfo);
                    } else if (rawInfo instanceof LauncherAppWidgetInfo) {
                        previewLauncherAppWidgetInfo = (LauncherAppWidgetInfo) rawInfo;
                        createItemInfo = new PendingAddKKWidgetInfo(previewLauncherAppWidgetInfo);

                        createItemInfo.itemType = 5;
                        createItemInfo.spanX = previewLauncherAppWidgetInfo.spanX;
                        createItemInfo.spanY = previewLauncherAppWidgetInfo.spanY;
                        createItemInfo.minSpanX = previewLauncherAppWidgetInfo.minSpanX;
                        createItemInfo.minSpanY = previewLauncherAppWidgetInfo.minSpanY;
                        widget.applyFromLauncherAppWidgetInfo(previewLauncherAppWidgetInfo,
                                mWidgetPreviewLoader);
                        widget.setTag(createItemInfo);
                        // System widget, system action and shortcut picker entries are click-only.
                        if (previewLauncherAppWidgetInfo.appWidgetId == -1000
                                ||
                                previewLauncherAppWidgetInfo.appWidgetId == -1001
                                ||
                                previewLauncherAppWidgetInfo.appWidgetId == -1002) {
                            isSystemWidget = true;
                        } else {
                            widget.mShortPressListener = this;
                        }
                    }
                    // Every tile handles clicks and keys, but only tiles that are not system
                    // entries get the long-click and touch listeners that lead to a drag.
                    widget.setOnClickListener(this);

                    if (!isSystemWidget) {
                        widget.setOnLongClickListener(this);
                        widget.setOnTouchListener(this);
                    }

                    widget.setOnKeyListener(this);

                    // With two columns, item 0 goes to column 1 and item 1 to column 0 of row 0,
                    // and so on for each row. A tile in column 1 gets the gap as a right margin;
                    // one in column 0 gets 1.1 times the gap on its left.
                    int column = (i + 1) % mWidgetCountX;
                    int row = i / mWidgetCountX;
                    GridLayout.LayoutParams glp =
                            new GridLayout.LayoutParams(GridLayout.spec(row, GridLayout.TOP),
                                    GridLayout.spec(column, GridLayout.TOP));
                    glp.width = cellWidth;
                    glp.height = cellHeight;
                    glp.setGravity(Gravity.CENTER);
                    if (column > 0) {
                        glp.rightMargin = mWidgetWidthGap;
                    } else {
                        glp.leftMargin = (int) (mWidgetWidthGap * 1.1f);
                    }
                    if (row > 0) {
                        glp.topMargin = mWidgetHeightGap;
                    }
                    layoutWidget.addView(widget, glp);
                }
                // Runs once, after the grid's first layout, and then removes itself. An immediate
                // sync loads and applies the previews on this thread; during a transition the
                // runnable queues itself; otherwise a background task is started.
                layoutWidget.setOnLayoutListener(new Runnable() {
                    @Override
                    public void run() {
                        if (immediate) {
                            AsyncTaskPageData data = new AsyncTaskPageData(page, widgetsOnPage,
                                    cellWidth, cellHeight, null, null, mWidgetPreviewLoader);
                            loadWidgetPreviewsInBackground(null, data);
                            onSyncWidgetPageItems(data);
                        } else if (mInTransition) {
                            mDeferredPrepareLoadWidgetPreviewsTasks.add(this);
                        } else {
                            prepareLoadWidgetPreviewsTask(page, widgetsOnPage, cellWidth, cellHeight);
                        }
                        layoutWidget.setOnLayoutListener(null);
                    }
                });
            }
        } else if (mContentType == ContentType.APP) {
            syncAppsPageItems(page, mApps);
        } else {
            syncWallpaperPageItems(page);
        }

        if (getPageIndicator() != null) {
            if (getPageIndicator().getChildCount() < 2) {
                getPageIndicator().setVisibility(GONE);
            } else {
                getPageIndicator().setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the page set from scratch for the current content type, using the page counts
     * computed last. Tasks are cancelled after the views are removed, so their pages are marked
     * dirty while the view clearing finds no page. Widget pages get the full padding dimension on
     * top and half of it below.
     */
    @Override
    public final void syncPages() {
        disablePagedViewAnimations();
        removeAllViews();
        cancelAllTasks();

        Context context = getContext();
        if (mContentType == ContentType.TOOL) {
            for (int i = 0; i < mNumToolsPages; i++) {
                AppsCustomizeCellLayout layout = getAppsCustomizeCellLayout();
                setupPage(layout);
                addView(layout, new PagedView.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
            }
        } else if (mContentType == ContentType.APP) {
            for (int i = 0; i < mNumAppsPages; i++) {
                AppsCustomizeCellLayout layout = getAppsCustomizeCellLayout();
                setupPage(layout);
                addView(layout, new PagedView.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
            }
            new StringBuilder("syncPages 2  ContentType.Applications add view count=").append(mNumAppsPages);
        } else if (mContentType == ContentType.WIDGET) {
            for (int i = 0; i < mNumWidgetPages; i++) {
                PagedViewGridLayout layout = new PagedViewGridLayout(context, mWidgetCountX, mWidgetCountY);
                int verticalPadding = getResources().getDimensionPixelSize(R.dimen.edit_mode_widget_padding);
                layout.setPadding(0, verticalPadding, 0, verticalPadding / 2);
                setupLayoutPage(layout);
                addView(layout, new PagedView.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
            }
        } else if (mContentType == ContentType.WALLPAPER) {
            for (int i = 0; i < mNumWallpaperPages; i++) {
                PagedViewGridLayout layout = new PagedViewGridLayout(context, mWallpaperCountX, mWallpaperCountY);
                setupLayoutPage(layout);
                addView(layout, new PagedView.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
            }
        } else {
            throw new RuntimeException("Invalid ContentType");
        }
        enablePagedViewAnimations();
    }

    /**
     * Clicks are dispatched by tile type. Tool icons create folders or open choosers, app icons
     * place the app on the first free cell of the current workspace page, custom widget tiles
     * place a widget or open its setup screen, and wallpaper tiles open the matching wallpaper
     * flow. Every widget-style tile ends with a bounce.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof PagedViewIcon) {
            AppInfo appInfo = (AppInfo) v.getTag();
            if (appInfo.itemType == 1) {
                int type = appInfo.specialTag;
                // The chooser starts with nothing selected and receives the hidden-apps setting.
                // The launcher handles the picked apps through the request code.
                if (type == 256) {
                    ArrayList showApps = new ArrayList<>();
                    ChoseAppsActivity.startActivityForComponentNameResult(mLauncher, showApps, SettingData.getHideAppsPkg(mLauncher),
                            mLauncher.getString(R.string.select_drawer_folder_apps_title),
                            Launcher.REQUEST_CHOSE_FOLDER_APPS);
                    EventLogger.logEvent(mLauncher, "EditModePageView", "Apps_Folder");
                } else if (type == 257) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                            mLauncher);
                    boolean bEverShowSuperFolderSinglePage = preferences.getBoolean(
                            KEY_EVER_INTRO_SUPER_FOLDER, false);
                    boolean bShowFolderSingle = false;
                    if (bEverShowSuperFolderSinglePage) {
                        bShowFolderSingle = true;
                    } else {
                        MaterialDialog dia = new MaterialDialog(mLauncher);
                        dia.setTitle(R.string.editmode_super_folder_title)
                                .setMessage(R.string.super_folder_intro_text)
                                .setNegativeButton(R.string.got_it,
                                        new GetItListener(preferences, dia));
                        dia.show();
                        dia.setCanceledOnTouchOutside(false);
                        dia.setCancel(false);
                    }
                    if (bShowFolderSingle) {
                        if (!AdPkgChecker.check(mLauncher, "pref_super_folder")
                                && AppUtil.showPremiumDialog(mLauncher, "pref_super_folder")) {
                            bShowFolderSingle = false;
                        }
                    }
                    if (bShowFolderSingle) {
                        LauncherSetting.GAOnPrimeFeatureEnable("EditModePagedView", "AddSuperFolder", mLauncher);
                        ArrayList showApps = new ArrayList<>();
                        ChoseAppsActivity.startActivityForComponentNameResult(mLauncher, showApps,
                                SettingData.getHideAppsPkg(mLauncher),
                                mLauncher.getString(R.string.select_drawer_folder_apps_title),
                                Launcher.REQUEST_CHOSE_SUPER_FOLDER_APPS);
                    }
                    EventLogger.logEvent(mLauncher, "EditModePageView", "Apps_Superfolder");
                } else if (type == 258) {
                    if (!SettingData.getCommonEnablePrivateFolder(mLauncher)) {
                        new MaterialDialog(mLauncher)
                        .setTitle(R.string.notice)
                        .setMessage(R.string.private_folder_enable_dialog_msg)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                    } else if (LauncherModel.isHavePrivateFolder()) {
                        new MaterialDialog(mLauncher)
                        .setTitle(R.string.notice)
                        .setMessage(R.string.private_folder_ishave_dialog_msg)
                        .setPositiveButton(R.string.got_it, null)
                        .show();
                    } else {
                        ChoseAppsActivity.startActivityForComponentNameResult(mLauncher,
                                AppUtil.getComponentNameList(SettingData.getCommonPrivateFolderApps(mLauncher)),
                                null,
                                mLauncher.getString(R.string.pref_common_select_application_title),
                                Launcher.REQUEST_CHOSE_PRIVATE_FOLDER_APPS);
                    }
                    EventLogger.logEvent(mLauncher, "EditModePageView", "Apps_PrivateFolder");
                } else if (type == 259) {
                    if (LauncherModel.isHaveMostUseFolder()) {
                        new MaterialDialog(mLauncher)
                        .setTitle(R.string.notice)
                        .setMessage(R.string.mostuse_folder_ishave_dialog_msg)
                        .setPositiveButton(R.string.got_it, null)
                        .show();

                    } else {
                        // Only one such folder may exist. The folder goes on the first free cell
                        // of the current workspace page and is filled from the favourite list
                        // walked from its end. Empty entries are skipped, and so are apps whose
                        // package, followed by ";", appears in the hidden setting or whose
                        // flattened component, followed by ";", appears in the private setting.
                        List mostUseApps = DrawerSortByFavoriteManager.getInstance(mLauncher).getSortFavoriteList();
                        Workspace workspace = mLauncher.mWorkspace;
                        CellLayout layout;
                        int pageIndex;
                        long screenId;

                        pageIndex = workspace.getPageNearestToCenterOfScreen();
                        if (pageIndex == -1) pageIndex = workspace.getNextPage();
                        layout = (CellLayout) workspace.getChildAt(pageIndex);
                        screenId = workspace.getIdForScreen(layout);
                        if (screenId < 0) {
                            return;
                        }
                        int[] cellXY = new int[2];
                        boolean found = layout.getVacantCell(cellXY, 1);
                        if (found) {
                            int x = cellXY[0];
                            int y = cellXY[1];
                            FolderIcon fi = mLauncher.addMostUseFolder(layout, screenId, x, y);
                            String hidePkgs = SettingData.getHideAppsPkg(mLauncher);
                            String privatePkgs = SettingData.getCommonPrivateFolderApps(mLauncher);
                            for (int i = mostUseApps.size() - 1; i >= 0; i--) {
                                if (!((String) mostUseApps.get(i)).isEmpty()) {
                                    ComponentName cn = ComponentName.unflattenFromString((String) mostUseApps.get(i));
                                    ShortcutInfo mostUseShortcutInfo = new ShortcutInfo(cn, mIconCache);
                                    if (!hidePkgs.contains(cn.getPackageName() + ";")) {
                                        if (!privatePkgs.contains(cn.flattenToString() + ";")) {
                                            fi.addItem(mostUseShortcutInfo);
                                        }
                                    }
                                }
                            }
                            if (fi.getFolderInfo().contents.size() == 0) {
                                // Nothing used yet: fall back to the hotseat apps.
                                for (int i = 0; i < LauncherModel.sBgWorkspaceItems.size(); i++) {
                                    ItemInfo info = LauncherModel.sBgWorkspaceItems.get(i);
                                    if (info instanceof ShortcutInfo
                                            && info.container == -101L
                                            && !mLauncher.isAllAppsShortcutRank((ShortcutInfo) info)
                                            && info.getIntent() != null && info.getIntent().getComponent() != null) {
                                        ShortcutInfo addInfo = new ShortcutInfo(info.getIntent().getComponent(), mIconCache);
                                        fi.addItem(addInfo);
                                    }
                                }
                            }
                        } else {
                            mLauncher.showOutOfSpaceMessage(false);
                        }
                    }
                } else if (type == 260) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                            mLauncher);
                    boolean bEverShowSuperFolderSinglePage = preferences.getBoolean(
                            KEY_EVER_INTRO_GAMEBOOST_FOLDER, false);
                    boolean bShowFolderSingle = false;
                    if (bEverShowSuperFolderSinglePage) {
                        bShowFolderSingle = true;
                    } else {
                        MaterialDialog dia = new MaterialDialog(mLauncher);
                        dia.setTitle(R.string.notice)
                                .setMessage(R.string.editmode_gameboost_folder_msg)
                                .setNegativeButton(R.string.got_it,
                                        new GetItListener_BoostFolder(preferences, dia));
                        dia.show();
                        dia.setCancel(false);
                        dia.setCanceledOnTouchOutside(false);
                    }
                    if (bShowFolderSingle) {
                        int gameBoostKeyCount = SettingData.getFolderGameBoostKeyLong(mLauncher).length;
                        if (gameBoostKeyCount > 0) {
                            new MaterialDialog(mLauncher)
                                    .setTitle(R.string.notice)
                                    .setMessage(R.string.game_folder_exist)
                                    .setPositiveButton(R.string.got_it, null)
                                    .show();
                        } else {
                            ProgressDialog dialog = new ProgressDialog(mLauncher,
                                    R.style.HoloLightAlertDialog);
                            dialog.setMessage(getResources().getString(R.string.please_wait));
                            dialog.show();
                            dialog.setCancelable(false);
                            new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected Void doInBackground(Void... params) {
                                    // The merge keeps every existing key and appends each game
                                    // entry that contains "component=" and is not already a key,
                                    // each followed by ";". Existing key k1 with game entries
                                    // "k1;k2;x", where only k1 and k2 contain "component=", stores
                                    // "k1;k2;".
                                    String gameBootPkg[] = SettingData.getFolderGameBoostKey(mLauncher);
                                    List<String> gameBootList = Arrays.asList(gameBootPkg);
                                    StringBuilder finalString = new StringBuilder();
                                    for (String key : gameBootPkg) {
                                        finalString.append(key).append(";");
                                    }
                                    String gamePkgs = SettingData.getDesktopFolderGamePkgs(mLauncher);
                                    String pkgs[] = gamePkgs.split(";");
                                    for (int i = 0; i < pkgs.length; i++) {
                                        if (pkgs[i].contains("component=") && !gameBootList.contains(pkgs[i])) {
                                            finalString.append(pkgs[i]).append(";");
                                        }
                                    }
                                    SettingData.setFolderGameBoostKey(mLauncher, finalString.toString());
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    dialog.dismiss();

                                    // Runs after the merge, on the UI side, because it changes
                                    // workspace views. Only keys that contain "component=" become
                                    // folder items, and no folder is made when the merged list is
                                    // empty.
                                    String gameBootPkg[] = SettingData.getFolderGameBoostKey(mLauncher);
                                    if (gameBootPkg.length > 0) {
                                        Workspace workspace = mLauncher.mWorkspace;
                                        int pageIndex = workspace.getPageNearestToCenterOfScreen();
                                        if (pageIndex == -1) pageIndex = workspace.getNextPage();
                                        CellLayout layout = (CellLayout) workspace.getChildAt(pageIndex);
                                        long screenId = workspace.getIdForScreen(layout);
                                        if (screenId < 0) {
                                            return;
                                        }
                                        int[] cellXY = new int[2];
                                        boolean found = layout.getVacantCell(cellXY, 1);
                                        if (found) {
                                            int x = cellXY[0];
                                            int y = cellXY[1];

                                            FolderIcon fi = mLauncher.addGameBootFolder(layout, screenId, x, y);
                                            for (int i = 0; i < gameBootPkg.length; i++) {
                                                if (gameBootPkg[i].contains("component=")) {
                                                    ComponentName cn = ComponentName.unflattenFromString(gameBootPkg[i]);
                                                    ShortcutInfo gameBootShortcutInfo = new ShortcutInfo(cn, mIconCache);
                                                    fi.addItem(gameBootShortcutInfo);
                                                }
                                            }
                                        } else {
                                            mLauncher.showOutOfSpaceMessage(false);
                                        }
                                    }
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                        }
                    }
                    EventLogger.logEvent(mLauncher, "EditModePageView", "Apps_GameBoostFolder");
                } else if (type == 261) {
                    // The toolbox folder gets eleven shortcuts, in the order they are added. Each
                    // has an icon, a title and an intent built from this launcher's package and an
                    // action name.
                    Resources res = mLauncher.getResources();
                    ArrayList<ShortcutInfo> addList = new ArrayList<ShortcutInfo>();

                    {
                        ShortcutInfo batteryShortcut = new ShortcutInfo();
                        batteryShortcut.setIcon(Utilities.createIconBitmap(
                                res.getDrawable(R.drawable.ic_battery_icon),
                                mLauncher));
                        batteryShortcut.title = res.getString(R.string.battery);
                        batteryShortcut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "battery");
                        addList.add(batteryShortcut);
                    }

                    {
                        ShortcutInfo hideAppShortcut = new ShortcutInfo();
                        hideAppShortcut.setIcon(Utilities.createIconBitmap(
                                res.getDrawable(R.drawable.ic_hide_app),
                                mLauncher));
                        hideAppShortcut.title = res.getString(R.string.menu_hide_app);
                        hideAppShortcut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "hide_app");
                        addList.add(hideAppShortcut);
                    }

                    {
                        ShortcutInfo appsManagerShortcut = new ShortcutInfo();
                        appsManagerShortcut.setIcon(Utilities.createIconBitmap(
                                res.getDrawable(R.drawable.ic_tool_box_app_manage),
                                mLauncher));
                        appsManagerShortcut.title = res.getString(R.string.menu_appsmanager);
                        appsManagerShortcut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "apps_manager");
                        addList.add(appsManagerShortcut);
                    }
                    {
                        ShortcutInfo dataUsageShortcut = new ShortcutInfo();
                        dataUsageShortcut.setIcon(Utilities.createIconBitmap(
                                res.getDrawable(R.drawable.ic_tool_box_data_usage),
                                mLauncher));
                        dataUsageShortcut.title = res.getString(R.string.switch_apnswitch);
                        dataUsageShortcut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "usage_data");
                        addList.add(dataUsageShortcut);
                    }
                    {
                        ShortcutInfo t9SearchShortcut = new ShortcutInfo();
                        t9SearchShortcut.setIcon(Utilities.createIconBitmap(
                                res.getDrawable(R.drawable.tnine_search),
                                mLauncher));
                        t9SearchShortcut.title = res.getString(R.string.t9_search);
                        t9SearchShortcut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "t9_search");
                        addList.add(t9SearchShortcut);
                    }
                    {
                        ShortcutInfo editModeShortcut = new ShortcutInfo();
                        editModeShortcut.setIcon(Utilities.createIconBitmap(
                                res.getDrawable(R.drawable.ic_edit_mode),
                                mLauncher));
                        editModeShortcut.title = res.getString(R.string.shortcut_edit_mode);
                        editModeShortcut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "launcher_edit_mode");
                        addList.add(editModeShortcut);
                    }
                    {
                        ShortcutInfo gesturesShortcut = new ShortcutInfo();
                        gesturesShortcut.setIcon(Utilities.createIconBitmap(
                                res.getDrawable(R.drawable.ic_gestures),
                                mLauncher));
                        gesturesShortcut.title = res.getString(R.string.setting_guesture_and_buttons);
                        gesturesShortcut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "gestures");
                        addList.add(gesturesShortcut);
                    }
                    {
                        ShortcutInfo switchShortcut = new ShortcutInfo();
                        switchShortcut.setIcon(Utilities.createIconBitmap(
                                res.getDrawable(R.drawable.ic_switch),
                                mLauncher));
                        switchShortcut.title = res.getString(R.string.launcher_switch);
                        switchShortcut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "setting_switch");
                        addList.add(switchShortcut);
                    }
                    {
                        ShortcutInfo lockShortcut = new ShortcutInfo();
                        lockShortcut.setIcon(Utilities.createIconBitmap(
                                res.getDrawable(R.drawable.desktop_unlock),
                                mLauncher));
                        lockShortcut.title = res.getString(R.string.setting_desktop_lock);
                        lockShortcut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "desktop_lock_switch");
                        addList.add(lockShortcut);
                    }
                    {
                        ShortcutInfo feedbackShortCut = new ShortcutInfo();
                        feedbackShortCut.setIcon(Utilities.createIconBitmap(
                                res.getDrawable(R.drawable.ic_feedback),
                                mLauncher));
                        feedbackShortCut.title = res.getString(R.string.feedback);
                        feedbackShortCut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "feedback");
                        addList.add(feedbackShortCut);
                    }
                    {
                        ShortcutInfo eyeProtectionShortCut = new ShortcutInfo();
                        eyeProtectionShortCut.setIcon(Utilities.createIconBitmap(
                                res.getDrawable(R.drawable.ic_eye_protection),
                                mLauncher));
                        eyeProtectionShortCut.title = res.getString(R.string.eye_protection_mode);
                        eyeProtectionShortCut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "desktop_eye_protection");
                        addList.add(eyeProtectionShortCut);
                    }
                    mLauncher.addToolboxFolder(addList);
                }
            } else {
                 {
                    // An app tile is placed as a shortcut from its intent on the first free cell
                    // of the current workspace page, or the out-of-space message is shown when
                    // there is none.
                    Intent intent = appInfo.intent;
                    Workspace workspace = mLauncher.mWorkspace;
                    int pageIndex = workspace.getPageNearestToCenterOfScreen();
                    if (pageIndex == -1) pageIndex = workspace.getNextPage();
                    CellLayout layout = (CellLayout) workspace.getChildAt(pageIndex);
                    long screenId = workspace.getIdForScreen(layout);
                    if (screenId < 0) {
                        return;
                    }
                    int[] cellXY = new int[2];
                    boolean found = layout.getVacantCell(cellXY, 1);
                    if (found) {
                        int x = cellXY[0];
                        int y = cellXY[1];
                        mLauncher.completeAddApplication(intent, -100L,
                                screenId, x, y);
                    } else {
                        mLauncher.showOutOfSpaceMessage(false);
                    }
                }
            }
        } else if (v instanceof PagedViewWidget) {
            Object createItemInfo = v.getTag();
            if (createItemInfo instanceof PendingAddKKWidgetInfo) {
                try {
                    // The id decides the path: the three fake entries open pickers; the 8087,
                    // 8091, 8090 and 8081 tiles first check for room, store themselves as pending
                    // and open their setup screen, which the receiver later completes; 8089 and
                    // 8092 are placed at once; other ids go straight to createCustomWidget. Any
                    // exception ends the click quietly.
                    LauncherAppWidgetInfo launcherAppWidgetInfo = ((PendingAddKKWidgetInfo) createItemInfo).info;
                    if (launcherAppWidgetInfo.appWidgetId == -1000) {
                        mLauncher.pickWidgetInLowSdk();
                        EventLogger.logEvent(mLauncher, "EditModePageView", "Widget_SystemWidget");
                    } else if (launcherAppWidgetInfo.appWidgetId == -1001) {
                        mLauncher.pickActionInLowSdk();
                        EventLogger.logEvent(mLauncher, "EditModePageView", "Widget_SystemAction");
                    } else if (launcherAppWidgetInfo.appWidgetId == -1002) {
                        GestureActionUtil.showKKAction(mLauncher, mLauncher.mWorkspace);
                        EventLogger.logEvent(mLauncher, "EditModePageView", "Widget_KKShortcut");
                    } else if (launcherAppWidgetInfo.appWidgetId == 8087) {
                        mPendingAddKKWidgetInfo = ((PendingAddKKWidgetInfo) createItemInfo);
                        if (completeAddSpace(mPendingAddKKWidgetInfo.spanX, mPendingAddKKWidgetInfo.spanY,
                                mPendingAddKKWidgetInfo.spanX, mPendingAddKKWidgetInfo.spanY)) {
                            // The setup screen receives the next new item id from the launcher
                            // provider.
                            SelectRahmenActivity.start(mLauncher, (int) (LauncherAppState.getLauncherProvider().getNextNewItemId()),
                                    false);
                        }
                    }
                    else if (launcherAppWidgetInfo.appWidgetId == 8089) {
                        if (createCustomWidget(((PendingAddKKWidgetInfo) createItemInfo).info, createItemInfo, null)) {
                            EventLogger.logEvent(mLauncher, "EditModePageView", "Widget_KKSwitchWidget");
                        }
                    }
                    else if (launcherAppWidgetInfo.appWidgetId == 8091) {
                        mPendingAddKKWidgetInfo = ((PendingAddKKWidgetInfo) createItemInfo);
                        if (completeAddSpace(mPendingAddKKWidgetInfo.spanX, mPendingAddKKWidgetInfo.spanY,
                                mPendingAddKKWidgetInfo.spanX, mPendingAddKKWidgetInfo.spanY)) {
                            FreeStyleSelectStyleActivity.start(mLauncher, (int) (LauncherAppState.getLauncherProvider().getNextNewItemId()),
                                    false);
                        }
                    }
                    else if (launcherAppWidgetInfo.appWidgetId == 8090) {
                        mPendingAddKKWidgetInfo = ((PendingAddKKWidgetInfo) createItemInfo);
                        if (completeAddSpace(mPendingAddKKWidgetInfo.spanX, mPendingAddKKWidgetInfo.spanY,
                                mPendingAddKKWidgetInfo.spanX, mPendingAddKKWidgetInfo.spanY)) {
                            ClockSettingActivity.start(mLauncher, 101, false);

                        }
                    }
                        else if (launcherAppWidgetInfo.appWidgetId == 8092) {
                        // After this widget is placed, a broadcast is sent to it; the send and the
                        // event happen only when the add succeeded.
                        if (createCustomWidget(((PendingAddKKWidgetInfo) createItemInfo).info, createItemInfo, null)) {
                            mLauncher.sendBroadcast(
                                    new Intent("com.ol.launcher.ACTION_KK_BOOST_CLEAR_UPDATA"));
                            EventLogger.logEvent(mLauncher, "EditModePageView", "Widget_KKBoost");
                        }
                    }
                    else if (launcherAppWidgetInfo.appWidgetId == 8081) {
                        mPendingAddKKWidgetInfo = ((PendingAddKKWidgetInfo) createItemInfo);
                        if (completeAddSpace(mPendingAddKKWidgetInfo.spanX, mPendingAddKKWidgetInfo.spanY,
                                mPendingAddKKWidgetInfo.spanX, mPendingAddKKWidgetInfo.spanY)) {
                            Intent searchIntent = new Intent("action_create_search_widget_view");
                            searchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                                    (int) LauncherAppState.getLauncherProvider().getNextNewItemId());
                            searchIntent.putExtra(SearchWidgetKeys.KEY_NEW_WIDGET, false);
                            mLauncher.sendBroadcast(searchIntent);
                        }
                    } else {
                        createCustomWidget(launcherAppWidgetInfo, createItemInfo, null);
                    }
                } catch (Exception e) {
                }
            } else if (v.getTag() instanceof WallpaperItem) {
                try {
                    WallpaperItem item = (WallpaperItem) v.getTag();
                    int type = item.type;
                    // Each wallpaper type opens its own flow: the system picker, a chooser of
                    // wallpaper apps, a colour dialog whose change restarts the wallpaper, or the
                    // transparent live wallpaper service.
                    if (type == WallpaperProvider.TYPE_SYSTEM) {
                        mLauncher.startWallpaper();
                        EventLogger.logEvent(mLauncher, "EditModePageView", "Wallpaper_SystemGird");
                    } else if (type == WallpaperProvider.TYPE_SYSTEM_LIST) {
                        // Let the user choose an app that sets the wallpaper
                        Intent chooser = new Intent(Intent.ACTION_SET_WALLPAPER);
                        mLauncher.startActivity(Intent.createChooser(chooser,
                                mLauncher.getString(R.string.select_wallpaper)));
                        EventLogger.logEvent(mLauncher, "EditModePageView", "Wallpaper_SystemList");
                    } else if (type == WallpaperProvider.TYPE_KK_COLOR) {
                        ColorPickerPreference pref = new ColorPickerPreference(mLauncher);
                        pref.setKey("pref_desktop_kk_color_wallpaper");
                        pref.setAlphaSliderEnabled(true);
                        pref.setHexValueEnabled(true);
                        pref.setValue(SettingData.getDesktopKKColorWallpaper(mLauncher));
                        pref.showDialog();
                        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference pref, Object newValue) {
                                mLauncher.restartWallpaper();
                                return true;
                            }
                        });
                        EventLogger.logEvent(mLauncher, "EditModePageView", "Wallpaper_KKColor");
                    } else if (type == WallpaperProvider.TYPE_TRANSPARENT_LIVE) {
                        AppUtil.startLiveWallpaper(mLauncher, TransparentWpaperService.class);
                        EventLogger.logEvent(mLauncher, "EditModePageView", "Wallpaper_TransLive");
                    }
                } catch (Exception e) {
                }
            }
            // bounce the preview
            float scalePx = getResources().getDimensionPixelSize(R.dimen.dragViewOffsetY);
            ImageView preview = (ImageView)v.findViewById(R.id.widget_preview);

            AnimatorSet bounce = LauncherAnimUtils.createAnimatorSet();
            ValueAnimator downAnim = LauncherAnimUtils.ofFloat(preview, "translationY", scalePx);
            downAnim.setDuration(125);
            ValueAnimator upAnim = LauncherAnimUtils.ofFloat(preview, "translationY", 0f);
            upAnim.setDuration(100);

            bounce.play(downAnim).before(upAnim);
            bounce.setInterpolator(new AccelerateInterpolator());
            bounce.start();
        }
    }

    /**
     * Stores the super-folder intro flag and closes the dialog it was built with; commit writes
     * the flag before returning, so the next click already sees it.
     */
    private class GetItListener implements MaterialDialog.OnClickListener {

        private SharedPreferences mPref;
        private MaterialDialog mDialog;

        public GetItListener(SharedPreferences pref, MaterialDialog dia) {
            mPref = pref;
            mDialog = dia;
        }

        @Override
        public void onClick(View v, MaterialDialog dialog, int which) {
            mPref.edit().putBoolean(KEY_EVER_INTRO_SUPER_FOLDER, true).commit();
            mDialog.dismiss();
        }
    }

    /**
     * The same as GetItListener, but it stores the game-boost intro flag.
     */
    private class GetItListener_BoostFolder implements MaterialDialog.OnClickListener {

        private SharedPreferences mPref;
        private MaterialDialog mDialog;

        public GetItListener_BoostFolder(SharedPreferences pref, MaterialDialog dia) {
            mPref = pref;
            mDialog = dia;
        }

        @Override
        public void onClick(View v, MaterialDialog dialog, int which) {
            mPref.edit().putBoolean(KEY_EVER_INTRO_GAMEBOOST_FOLDER, true).commit();
            mDialog.dismiss();
        }
    }

}

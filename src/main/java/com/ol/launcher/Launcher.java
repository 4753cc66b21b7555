package com.ol.launcher;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.liblauncher.swipesearch.view.DrawerSearchView;
import com.lib.ch.ChargingVersionService;
import com.ol.launcher.data.DrawerSortByFavoriteManager;
import com.ol.launcher.widget.PendingAddShortcutInfo;
import com.ol.launcher.widget.PendingAddWidgetInfo;
import com.ol.launcher.notificationbadge.SetMoreAppsShowBadgeActivity;
import com.ol.launcher.setting.ColorViewToast;
import com.ol.launcher.setting.data.SettingData;
import com.ol.launcher.theme.store.ThemeStoreActivity;
import com.ol.slidingmenu.BaseActivity;
import com.welrovan.ol.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The home screen: the workspace pages and the hotseat in the drag layer, over the wallpaper,
 * behind them the sliding menu of BaseActivity. Taps on shortcuts start their apps or, for the
 * toolbox shortcuts, the launcher's own features; taps on folders open them.
 */
public class Launcher extends BaseActivity implements View.OnClickListener {
	/** Set by LauncherApplication from the screen diagonal (4 inches or less). */
	public static boolean isSmallPhone = false;
	/** The drawer in the dark style, as the night-mode setting has it. */
	public static boolean DRAWER_NIGHT_MODE = false;
	/** Icon labels get a shadow. */
	public static boolean isFontShadows = true;

	/**
	 * The number of workspace pages made in onCreate.
	 */
	static final int DEFAULT_SCREEN_COUNT = 3;
	static final String ACTION_FEEDBACK = "feedback.intent.openactivity";
	/** The battery saver's home screen. */
	public static final String BATTERY_HOME_ACTIVITY = "com.calvetec.activities.BatteryActivity";
	/** The deep clean screen, which stops apps through the accessibility service. */
	static final String DEEP_CLEAN_ACTIVITY = "com.ol.deepclean.DeepCleanActivity";
	/** The sidebar's app manager. */
	static final String APPS_MANAGER_ACTIVITY = "com.welrovan.sidebar.CleanerActivity";
	/** Sent by NotificationAccessibilityService for a notification or a window change. */
	static final String ACTION_CHANGE_NOTIFICATION = "com.ol.launcher.accessibility.CHANGE_NOTIFICATION";

	public Workspace mWorkspace;
	private DragLayer mDragLayer;
	private Hotseat mHotseat;
	private Folder mOpenFolder;
	private LauncherModel mModel;
	private IconCache mIconCache;
	private DeviceProfile mDeviceProfile;
	/** Says so when installing a promoted app has unlocked the premium features (AppStateReceiver). */
	private final BroadcastReceiver mUnlockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without this flag show nothing.
			if (intent.getBooleanExtra("extra_unlock_toast", false)) {
				String pkg = intent.getStringExtra("extra_unlock_pkg");
				CharSequence label = pkg;
				// Any failure, such as a null or uninstalled package, leaves the package name as
				// the label.
				try {
					label = getPackageManager().getApplicationInfo(pkg, 0).loadLabel(getPackageManager());
				} catch (Exception e) {
				}
				Toast.makeText(Launcher.this, getString(R.string.unlock_success_toast, label), Toast.LENGTH_LONG).show();
			}
		}
	};

	private DragController mDragController;
	/** The drawer's pane and its pages. */
	private View mAppsCustomizePane;
	AppsCustomizePagedView mAppsCustomizeContent;

	private enum State { WORKSPACE, APPS_CUSTOMIZE, APPS_CUSTOMIZE_SPRING_LOADED }
	private State mState = State.WORKSPACE;
	private static final int EXIT_SPRINGLOADED_MODE_SHORT_TIMEOUT = 300;
	private static final int EXIT_SPRINGLOADED_MODE_LONG_TIMEOUT = 600;
	/** Keeps the theme the store or the DIY screen applied as the launcher's theme. */
	private final BroadcastReceiver mApplyThemeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String fileName = intent.getStringExtra("EXTRA_THEME_FILE_NAME");
			// The file name wins; the theme name is stored only when no file name was sent.
			SettingData.setThemeFileName(context, fileName != null ? fileName : intent.getStringExtra("EXTRA_THEME_NAME"));
			// Without a package extra the stored package name stays as it was.
			if (intent.getStringExtra("EXTRA_THEME_PKG") != null) {
				SettingData.setThemePackageName(context, intent.getStringExtra("EXTRA_THEME_PKG"));
			}
		}
	};
	/** Packages whose icons show a notification badge. */
	private final HashSet<String> mBadgedPackages = new HashSet<String>();

	/**
	 * Badges from ShowBadgeListenerService and NotificationAccessibilityService, and the minute
	 * tick on which the eye-protection layer follows its schedule.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_TIME_TICK.equals(action)) {
				ColorViewToast.getInstance(context).addView();
			} else if (ACTION_CHANGE_NOTIFICATION.equals(action)) {
				// This service sends a "clean" flag: the badge is added when it is false or
				// missing, and removed when it is true.
				updateAppBadge(intent.getStringExtra("extra_notification_package"),
						!intent.getBooleanExtra("extra_notification_icon_clean", false));
			} else {
				// A missing extra_add_badge counts as false and removes the badge.
				updateAppBadge(intent.getStringExtra("extra_package_name"),
						intent.getBooleanExtra("extra_add_badge", false));
			}
		}
	};

	/** An app installed, removed or changed while the launcher runs: its cached names and icons go, and the apps are loaded again. */
	private final BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter takes only the package scheme, so the data is there and its
			// scheme-specific part is the package name.
			mIconCache.remove(intent.getData().getSchemeSpecificPart());
			// Any package change reloads the whole app list, not only that package's apps.
			loadAllApps();
		}
	};

	public Launcher() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LauncherAppState app = LauncherAppState.getInstance();
		mModel = app.getModel();
		mIconCache = app.getIconCache();
		mDeviceProfile = app.getDynamicGrid().getDeviceProfile();
		DRAWER_NIGHT_MODE = SettingData.getNightModeEnable(this);
		((LauncherApplication) getApplication()).addLauncher(this);
		ChargingVersionService.incrementLauncherOncreateCount(this);
		registerReceiver(mApplyThemeReceiver, new IntentFilter("com.ol.launcher.ACTION_APPLY_THEME"));

		setContentView(R.layout.launcher);
		mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
		mDragController = new DragController(this);
		mDragLayer.setup(this, mDragController);
		mWorkspace = (Workspace) findViewById(R.id.workspace);
		mDragController.addDropTarget(mWorkspace);
		mDragController.addDropTarget((DeleteDropTarget) findViewById(R.id.delete_target));
		mHotseat = (Hotseat) findViewById(R.id.hotseat);
		// The hotseat gets its column count before the all-apps button is placed in it.
		mHotseat.setup(mDeviceProfile);
		View allAppsButton = LayoutInflater.from(this).inflate(R.layout.all_apps_button, mHotseat.getLayout(), false);
		allAppsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAllApps();
			}
		});
		// The all-apps button sits in column numHotseatIcons / 2: with 5 icons column 2, the
		// middle; with 4 icons also column 2, right of centre. isAllAppsShortcutRank uses the same
		// formula, so the two must change together.
		mHotseat.getLayout().addViewToCellLayout(allAppsButton, -1, R.id.all_apps_button,
				new CellLayout.LayoutParams(mDeviceProfile.numHotseatIcons / 2, 0, 1, 1), true);
		mAppsCustomizePane = findViewById(R.id.apps_customize_pane);
		mAppsCustomizeContent = (AppsCustomizePagedView) findViewById(R.id.apps_customize_pane_content);
		mAppsCustomizeContent.setup(this, mDragController);
		mAppsCustomizeContent.setPageIndicator((PageIndicator) findViewById(R.id.apps_customize_page_indicator));
		// Pages must exist before setupEditMode gives each one its long-press listener and before
		// saved items are bound below.
		for (int i = 0; i < DEFAULT_SCREEN_COUNT; i++) {
			mWorkspace.insertNewWorkspaceScreen(i, mDeviceProfile.numColumns, mDeviceProfile.numRows);
		}

		registerReceiver(mUnlockReceiver, new IntentFilter("com.ol.launcher.UNLOCK_SUC_INTENT"));
		setupEditMode();
		// Needs mAppsCustomizeContent set up above, since it hands it the app list.
		loadAllApps();
		IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packages.addAction(Intent.ACTION_PACKAGE_CHANGED);
		packages.addDataScheme("package");
		// Registered after the first load, so only later package changes reload the apps.
		registerReceiver(mPackageReceiver, packages);
		// Items the model already holds come back when the activity is made again.
		for (ItemInfo item : new ArrayList<ItemInfo>(LauncherModel.sBgWorkspaceItems)) {
			bindItem(item);
		}

		IntentFilter filter = new IntentFilter(getPackageName() + ".update_app_badge_action");
		filter.addAction(ACTION_CHANGE_NOTIFICATION);
		filter.addAction(Intent.ACTION_TIME_TICK);
		// The receiver goes in before the request below, so the badges sent back are not missed.
		registerReceiver(mReceiver, filter);
		// The badge listener sends the badges of the notifications already posted.
		sendBroadcast(new Intent(getPackageName() + ".get_active_notifications_action"));

		// The first start after install opens the first-run wizard, once.
		if (SettingData.getIsFirstRunWelcome(this)) {
			// The flag is cleared before the wizard starts, so it opens only once even if the
			// start fails.
			SettingData.setIsFirstRunWelcome(this, false);
			startActivity(new Intent(this, QuickSettingActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ColorViewToast.getInstance(this).addView();
		// The icon tapped to launch an app stays dimmed until the home screen is back.
		mAppsCustomizeContent.resetDrawableState();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Home pressed while the home screen shows.
		closeFolder();
		showWorkspace();
	}

	@Override
	public void onBackPressed() {
		View ad = mDragLayer.findViewById(R.id.fb_recommend_parent);
		// Removed only when it is a direct child of the drag layer; back then handles nothing
		// else. The order is: ad, drawer, edit mode, folder.
		if (ad != null && ad.getParent() == mDragLayer) {
			// The full-screen ad a suggestion opened.
			mDragLayer.removeView(ad);
		} else if (isAllAppsVisible()) {
			showWorkspace();
		} else if (mEditModePanel != null) {
			hideEditMode();
		} else {
			closeFolder();
		}
	}

	@Override
	protected void onDestroy() {
		// Edit mode's content is destroyed while the widget host still listens.
		hideEditMode();
		mAppWidgetHost.stopListening();
		// These four unregister calls must match the four registerReceiver calls in onCreate;
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		unregisterReceiver(mUnlockReceiver);
		((LauncherApplication) getApplication()).removeLauncher(this);
		unregisterReceiver(mApplyThemeReceiver);
		unregisterReceiver(mReceiver);
		unregisterReceiver(mPackageReceiver);
		super.onDestroy();
	}

	/** The launchable apps, for the drawer and for the search page, which reads them from the application. */
	private void loadAllApps() {
		mModel.loadAllApps(this);
		mAppsCustomizeContent.setApps(mModel.mBgAllAppsList.data);
		((LauncherApplication) getApplication()).setAllApps(mModel.mBgAllAppsList.data);
	}

	LauncherModel getModel() {
		return mModel;
	}

	IconCache getIconCache() {
		return mIconCache;
	}

	DeviceProfile getDeviceProfile() {
		return mDeviceProfile;
	}

	public DragLayer getDragLayer() {
		return mDragLayer;
	}

	public Hotseat getHotseat() {
		return mHotseat;
	}

	/** The hotseat's cells for container -101, else the workspace page with the id. */
	public CellLayout getCellLayout(long container, long screenId) {
		// -101 is the hotseat; for any other container the page is found by screenId alone.
		if (container == -101L) {
			// Null while there is no hotseat.
			return mHotseat != null ? mHotseat.getLayout() : null;
		}
		return mWorkspace.getScreenWithId(screenId);
	}

	public boolean isHotseatLayout(View layout) {
		return mHotseat != null && layout != null && layout == mHotseat.getLayout();
	}

	public int getCurrentWorkspaceScreen() {
		// Page 0 while there is no workspace.
		return mWorkspace != null ? mWorkspace.getCurrentPage() : 0;
	}

	/**
	 * Puts a shortcut of the intent's activity at the cell, or at the first free cell of that
	 * layout when the cell is taken; with no free cell it says there is no room.
	 */
	public void completeAddApplication(Intent data, long container, long screenId, int cellX, int cellY) {
		CellLayout layout = getCellLayout(container, screenId);
		if (layout == null) {
			return;
		}
		// Starts as the wanted cell; findCellForSpan overwrites it only when that cell is taken.
		int[] cellXY = new int[]{cellX, cellY};
		if (layout.isOccupied(cellX, cellY) && !layout.findCellForSpan(cellXY, 1, 1)) {
			showOutOfSpaceMessage(isHotseatLayout(layout));
			return;
		}
		ShortcutInfo info = new ShortcutInfo(data.getComponent(), mIconCache);
		mModel.addItemToWorkspace(info, container, screenId, cellXY[0], cellXY[1]);
		bindItem(info);
	}

	public void showOutOfSpaceMessage(boolean isHotseatLayout) {
		int strId = isHotseatLayout ? R.string.hotseat_out_of_space : R.string.out_of_space;
		Toast.makeText(this, getString(strId), Toast.LENGTH_SHORT).show();
	}

	public FolderIcon addMostUseFolder(CellLayout layout, long screenId, int cellX, int cellY) {
		return addFolder(layout, -100L, screenId, cellX, cellY, getText(R.string.editmode_mostuse_folder_title));
	}

	public FolderIcon addGameBootFolder(CellLayout layout, long screenId, int cellX, int cellY) {
		return addFolder(layout, -100L, screenId, cellX, cellY, getText(R.string.editmode_gameboost_folder_title));
	}

	/**
	 * Puts a toolbox folder holding the shortcuts on the first free cell of the page nearest
	 * the centre, or says there is no room.
	 */
	public void addToolboxFolder(ArrayList<ShortcutInfo> list) {
		int pageIndex = mWorkspace.getPageNearestToCenterOfScreen();
		// -1 when no page is nearest the centre; the page being scrolled to stands in.
		if (pageIndex == -1) pageIndex = mWorkspace.getNextPage();
		CellLayout layout = (CellLayout) mWorkspace.getChildAt(pageIndex);
		long screenId = mWorkspace.getIdForScreen(layout);
		int[] cellXY = new int[2];
		// A page with no id (below 0) counts as full.
		if (screenId < 0 || !layout.findCellForSpan(cellXY, 1, 1)) {
			showOutOfSpaceMessage(false);
			return;
		}
		FolderIcon fi = addFolder(layout, -100L, screenId, cellXY[0], cellXY[1], getText(R.string.tool_box_widget_title));
		for (ShortcutInfo item : list) {
			fi.addItem(item);
		}
	}

	FolderIcon addFolder(CellLayout layout, long container, long screenId, int cellX, int cellY, CharSequence title) {
		FolderInfo folderInfo = new FolderInfo();
		folderInfo.title = title;
		// The model takes the item first; the view below is made afterwards and uses
		// folderInfo.id.
		mModel.addItemToWorkspace(folderInfo, container, screenId, cellX, cellY);
		FolderIcon icon = FolderIcon.fromXml(R.layout.folder_icon, this, layout, folderInfo);
		layout.addViewToCellLayout(icon, -1, (int) folderInfo.id,
				new CellLayout.LayoutParams(cellX, cellY, 1, 1), true);
		return icon;
	}

	/** Adds the view of a workspace or hotseat item to its layout. */
	void bindItem(ItemInfo item) {
		CellLayout layout = getCellLayout(item.container, item.screenId);
		View view;
		if (item instanceof FolderInfo) {
			view = FolderIcon.fromXml(R.layout.folder_icon, this, layout, (FolderInfo) item);
		} else if (item instanceof ShortcutInfo) {
			view = createShortcut(layout, (ShortcutInfo) item);
		} else if (item instanceof LauncherAppWidgetInfo && item.itemType == 5) {
			// A built-in widget: the registry builds its view from the widget's id.
			view = LauncherKKWidgetHost.createView(this, ((LauncherAppWidgetInfo) item).appWidgetId, item.id);
			// A built-in widget the registry cannot build stays in the model but gets no view.
			if (view == null) {
				return;
			}
			view.setTag(item);
		} else if (item instanceof LauncherAppWidgetInfo && item.itemType == 4) {
			// A system widget: the host builds its view from the widget's id and its provider.
			int appWidgetId = ((LauncherAppWidgetInfo) item).appWidgetId;
			view = mAppWidgetHost.createView(this, appWidgetId, mAppWidgetManager.getAppWidgetInfo(appWidgetId));
			view.setTag(item);
		} else {
			// Any other item type, or a widget whose type is neither 4 nor 5, is not shown.
			return;
		}
		layout.addViewToCellLayout(view, -1, (int) item.id,
				new CellLayout.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY), true);
	}

	/** The icon view of a shortcut: its icon over its title, starting it when tapped. */
	View createShortcut(ViewGroup parent, ShortcutInfo info) {
		TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.application, parent, false);
		applyIcon(view, info);
		view.setText(info.title);
		if (isFontShadows) {
			// A 2 px shadow, 1 px down, in black at alpha 0xAA (about two thirds opaque).
			view.setShadowLayer(2f, 0f, 1f, 0xAA000000);
		}
		view.setTag(info);
		view.setOnClickListener(this);
		return view;
	}

	/** The shortcut's icon, with the notification badge over its top right while its package has one. */
	void applyIcon(TextView view, ShortcutInfo info) {
		int size = mDeviceProfile.iconSizePx;
		Drawable icon = new FastBitmapDrawable(info.getIcon(mIconCache));
		ComponentName cn = info.intent != null ? info.intent.getComponent() : null;
		if (cn != null && mBadgedPackages.contains(cn.getPackageName())) {
			LayerDrawable badged = new LayerDrawable(new Drawable[]{icon, getResources().getDrawable(R.drawable.app_badge)});
			// The badge is inset 3/4 of the icon from the left and the bottom: with size 96, 72 px
			// each, so it fills the top-right 24 x 24 square.
			badged.setLayerInset(1, size * 3 / 4, 0, 0, size * 3 / 4);
			icon = badged;
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set here.
		icon.setBounds(0, 0, size, size);
		view.setCompoundDrawables(null, icon, null, null);
	}

	/** Shows or clears the badge on the desktop and dock icons of the package. */
	void updateAppBadge(String pkg, boolean add) {
		// A null package is ignored, and so is a call that changes nothing: adding a badge already
		// there or removing one that is not, so no icons are redrawn.
		if (pkg == null || (add ? !mBadgedPackages.add(pkg) : !mBadgedPackages.remove(pkg))) {
			return;
		}
		ArrayList<CellLayout> layouts = new ArrayList<CellLayout>();
		// Only direct children of the workspace pages and the hotseat are redrawn; icons inside
		// folders keep their old badge.
		for (int i = 0; i < mWorkspace.getChildCount(); i++) {
			layouts.add((CellLayout) mWorkspace.getChildAt(i));
		}
		layouts.add(mHotseat.getLayout());
		for (CellLayout layout : layouts) {
			for (int i = 0; i < layout.getChildCount(); i++) {
				View child = layout.getChildAt(i);
				if (child instanceof TextView && child.getTag() instanceof ShortcutInfo) {
					applyIcon((TextView) child, (ShortcutInfo) child.getTag());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof ShortcutInfo) {
			Intent intent = ((ShortcutInfo) tag).intent;
			// Toolbox shortcuts come first; any intent they do not claim is started as an
			// activity.
			if (!startToolboxAction(intent)) {
				startActivitySafely(intent);
			}
		} else if (tag instanceof FolderInfo && v instanceof FolderIcon) {
			// Tapping the icon of the folder already open closes it.
			if (mOpenFolder != null && mOpenFolder.getInfo() == tag) {
				closeFolder();
			} else {
				openFolder((FolderIcon) v);
			}
		}
	}

	boolean startActivitySafely(Intent intent) {
		// addFlags changes the intent passed in, so a shortcut's stored intent keeps the flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
			// An app's launch counts toward the most-used folder.
			if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.getComponent() != null) {
				DrawerSortByFavoriteManager.getInstance(this).addLaunch(intent.getComponent());
			}
			return true;
		} catch (ActivityNotFoundException | SecurityException e) {
			Toast.makeText(this, getString(R.string.activity_not_found), Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Opens the feature a toolbox shortcut names (its intent from AppUtil.getIntentURI: this
	 * package and the feature's name as action). False for any other intent.
	 */
	boolean startToolboxAction(Intent intent) {
		// Only intents with an action and this package's name are toolbox intents; the case labels
		// below must match the names AppUtil puts in the action.
		if (intent == null || intent.getAction() == null || !getPackageName().equals(intent.getPackage())) {
			return false;
		}
		// A switch on a null string would throw NullPointerException, which the check above rules
		// out.
		switch (intent.getAction()) {
			case "battery":
				startActivitySafely(new Intent().setClassName(this, BATTERY_HOME_ACTIVITY));
				return true;
			case "feedback":
				startActivitySafely(feedbackIntent());
				return true;
			case "theme_store":
				startActivitySafely(new Intent(this, ThemeStoreActivity.class));
				return true;
			case "apps_manager":
				startActivitySafely(new Intent().setClassName(this, APPS_MANAGER_ACTIVITY));
				return true;
			case "deep_clean":
				startActivitySafely(new Intent().setClassName(this, DEEP_CLEAN_ACTIVITY));
				return true;
			case "desktop_eye_protection":
				showEyeProtection();
				return true;
			case "launcher_edit_mode":
				showEditMode();
				return true;
			case "t9_search":
				showDrawerSearch();
				return true;
			case "hide_app":
				startActivitySafely(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
				return true;
			case "usage_data":
				startActivitySafely(new Intent(Settings.ACTION_DATA_USAGE_SETTINGS));
				return true;
			case "gestures":
				startActivitySafely(new Intent(Settings.ACTION_SETTINGS));
				return true;
			case "setting_switch":
				startActivitySafely(new Intent(Settings.ACTION_HOME_SETTINGS));
				return true;
			case "show_badge_apps":
				// The apps already chosen are left out of the list of more apps.
				ArrayList<AppInfo> chosen = new ArrayList<AppInfo>();
				// The setting holds package names separated by ';'.
				List<String> pkgs = Arrays.asList(SettingData.getShowBadgeApps(this).split(";"));
				for (AppInfo app : mModel.mBgAllAppsList.data) {
					// Apps match by package, so every activity of a chosen package counts as
					// chosen.
					if (pkgs.contains(app.componentName.getPackageName())) {
						chosen.add(app);
					}
				}
				SetMoreAppsShowBadgeActivity.startMoreAppsActivity(this, chosen);
				return true;
			case "desktop_lock_switch":
				// Each tap flips the stored lock setting.
				boolean lock = !SettingData.getDesktopLockEnable(this);
				SettingData.setDesktopLockEnable(this, lock);
				Toast.makeText(this, getString(lock ? R.string.desktop_locked : R.string.desktop_unlocked),
						Toast.LENGTH_SHORT).show();
				return true;
		}
		return false;
	}

	/** The feedback screen, told which product and version it is about. */
	private Intent feedbackIntent() {
		Intent intent = new Intent(ACTION_FEEDBACK).setPackage(getPackageName());
		intent.putExtra("product_name", getString(R.string.app_name));
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			intent.putExtra("product_version", pi.versionName);
			// The version code goes as a string.
			intent.putExtra("product_version_code", String.valueOf(pi.versionCode));
		} catch (PackageManager.NameNotFoundException e) {
		}
		return intent;
	}

	/** Switches eye protection on or off and shows or removes its layer. */
	void showEyeProtection() {
		boolean enable = !SettingData.getEyeProtection(this);
		// The new value is stored before the layer is shown or removed.
		SettingData.setEyeProtection(this, enable);
		if (enable) {
			ColorViewToast.getInstance(this).addView();
		} else {
			ColorViewToast.getInstance(this).removeView();
		}
	}

	/** The system's wallpaper picker (edit mode's wallpaper type 48). */
	public void startWallpaper() {
		startActivitySafely(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	/** Shows the colour wallpaper again, in the colour now stored (after the colour picker). */
	public void restartWallpaper() {
		setDesktopColorWallpaper();
	}

	/** The drawer search over the home screen: typing filters the apps, a tap launches one. */
	void showDrawerSearch() {
		closeFolder();
		DrawerSearchView search = new DrawerSearchView(this, null);
		search.resetColumns();
		search.setup(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() instanceof AppInfo) {
					startActivitySafely(((AppInfo) v.getTag()).intent);
				}
			}
		}, new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		}, mDragLayer, new ArrayList<AppInfo>(mModel.mBgAllAppsList.data));
		mDragLayer.addView(search, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		search.show();
	}

	public DragController getDragController() {
		return mDragController;
	}

	/** Opens the drawer over the home screen. */
	void showAllApps() {
		closeFolder();
		mState = State.APPS_CUSTOMIZE;
		mAppsCustomizePane.setVisibility(View.VISIBLE);
		mAppsCustomizeContent.onShow();
	}

	/** Closes the drawer. */
	void showWorkspace() {
		mState = State.WORKSPACE;
		mAppsCustomizePane.setVisibility(View.GONE);
	}

	public boolean isAllAppsVisible() {
		return mState == State.APPS_CUSTOMIZE;
	}

	/** A drag from the drawer goes on over the workspace: the drawer steps aside. */
	void enterSpringLoadedDragMode() {
		// Only from the open drawer; in any other state nothing happens.
		if (mState == State.APPS_CUSTOMIZE) {
			mState = State.APPS_CUSTOMIZE_SPRING_LOADED;
			mAppsCustomizePane.setVisibility(View.GONE);
		}
	}

	/** The drag over the workspace ended without a drop: back to the drawer. */
	public void exitSpringLoadedDragMode() {
		if (mState == State.APPS_CUSTOMIZE_SPRING_LOADED) {
			showAllApps();
		}
	}

	/**
	 * Leaves spring-loaded mode after a moment: to the workspace after a drop there, else back
	 * to the drawer; then runs onCompleteRunnable.
	 */
	public void exitSpringLoadedDragModeDelayed(final boolean successfulDrop, boolean extendedDelay,
												final Runnable onCompleteRunnable) {
		// Outside spring-loaded mode nothing is scheduled, and onCompleteRunnable never runs.
		if (mState != State.APPS_CUSTOMIZE_SPRING_LOADED) {
			return;
		}
		// The state may change during the 600 ms or 300 ms wait: a successful drop still goes to
		// the workspace, while otherwise the drawer comes back only if the state is still
		// spring-loaded.
		mDragLayer.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (successfulDrop) {
					showWorkspace();
				} else {
					exitSpringLoadedDragMode();
				}
				if (onCompleteRunnable != null) {
					onCompleteRunnable.run();
				}
			}
		}, extendedDelay ? EXIT_SPRINGLOADED_MODE_LONG_TIMEOUT : EXIT_SPRINGLOADED_MODE_SHORT_TIMEOUT);
	}

	public Folder getOpenFolder() {
		return mOpenFolder;
	}

	/** Shows the icon's folder in the middle of the drag layer, closing any other. */
	void openFolder(FolderIcon folderIcon) {
		// Only one folder is open at a time.
		closeFolder();
		Folder folder = folderIcon.getFolder();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// Twice the edge margin on each side.
		lp.leftMargin = lp.rightMargin = mDeviceProfile.edgeMarginPx * 2;
		mDragLayer.addView(folder, lp);
		// onClick compares this folder's info with the tapped one to decide between opening and
		// closing.
		mOpenFolder = folder;
	}

	public void closeFolder() {
		if (mOpenFolder != null) {
			mDragLayer.removeView(mOpenFolder);
			mOpenFolder = null;
		}
	}

	// Desktop edit mode: the picker of tools, apps, widgets and wallpapers (EditModePagedView)
	// over the bottom of the home screen, and the widget hosting it places with.

	static final int APPWIDGET_HOST_ID = 1024;
	/**
	 * The results in onActivityResult are told apart by these codes, so each must stay distinct.
	 */
	static final int REQUEST_CREATE_SHORTCUT = 1;
	static final int REQUEST_CREATE_APPWIDGET = 5;
	static final int REQUEST_PICK_SHORTCUT = 7;
	static final int REQUEST_PICK_APPWIDGET = 9;
	static final int REQUEST_PICK_WALLPAPER = 10;
	static final int REQUEST_CHOSE_FOLDER_APPS = 35;
	static final int REQUEST_CHOSE_SUPER_FOLDER_APPS = 36;
	static final int REQUEST_CHOSE_PRIVATE_FOLDER_APPS = 69;

	private LauncherAppWidgetHost mAppWidgetHost;
	private AppWidgetManager mAppWidgetManager;
	private View mEditModePanel;
	EditModePagedView mEditModeContent;
	/**
	 * -1 means no widget id is waiting for a result.
	 */
	private int mPendingAppWidgetId = -1;

	/** The widget host, and a long press on an empty part of a workspace page opens edit mode. */
	private void setupEditMode() {
		mAppWidgetManager = AppWidgetManager.getInstance(this);
		mAppWidgetHost = new LauncherAppWidgetHost(this, APPWIDGET_HOST_ID);
		mAppWidgetHost.startListening();
		// Only the pages present now get the listener; pages added later do not open edit mode.
		for (int i = 0; i < mWorkspace.getChildCount(); i++) {
			mWorkspace.getChildAt(i).setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showEditMode();
					return true;
				}
			});
		}
	}

	public LauncherAppWidgetHost getAppWidgetHost() {
		return mAppWidgetHost;
	}

	public AppWidgetManager getAppWidgetManager() {
		return mAppWidgetManager;
	}

	/** Shows the edit-mode picker, on its tools, over the bottom of the home screen. */
	void showEditMode() {
		// Nothing happens if edit mode is already open.
		if (mEditModePanel != null) {
			return;
		}
		closeFolder();
		showWorkspace();
		mEditModePanel = LayoutInflater.from(this).inflate(R.layout.edit_mode_panel, mDragLayer, false);
		mEditModeContent = (EditModePagedView) mEditModePanel.findViewById(R.id.edit_mode_paged_view);
		mEditModeContent.setup(this, mDragController);
		mEditModeContent.setPageIndicator((PageIndicator) mEditModePanel.findViewById(R.id.edit_mode_page_indicator));
		// Tabs and content types pair up by index, so both arrays must keep the same order.
		final int[] tabs = {R.id.edit_mode_tab_tools, R.id.edit_mode_tab_apps, R.id.edit_mode_tab_widgets,
				R.id.edit_mode_tab_wallpapers};
		final int[] types = {ContentType.TOOL, ContentType.APP, ContentType.WIDGET, ContentType.WALLPAPER};
		for (int i = 0; i < tabs.length; i++) {
			final int type = types[i];
			mEditModePanel.findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int tab : tabs) {
						// Only the tapped tab stays selected.
						mEditModePanel.findViewById(tab).setSelected(tab == v.getId());
					}
					mEditModeContent.setContentType(type);
				}
			});
		}
		mEditModePanel.findViewById(R.id.edit_mode_tab_tools).setSelected(true);
		mDragLayer.addView(mEditModePanel);
		// Runs after mEditModeContent is set, since bindPackagesUpdated returns at once while it
		// is null.
		bindPackagesUpdated(LauncherModel.getSortedWidgetsAndShortcuts(this));
	}

	/** Leaves edit mode. */
	void hideEditMode() {
		if (mEditModePanel != null) {
			// The content is destroyed before the panel goes, and both fields are cleared so
			// isEditMode turns false.
			mEditModeContent.destroy();
			mDragLayer.removeView(mEditModePanel);
			mEditModePanel = null;
			mEditModeContent = null;
		}
	}

	public boolean isEditMode() {
		return mEditModePanel != null;
	}

	public void lockScreenOrientation(boolean animate) {
		// The animate argument has no effect here.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
	}

	public void unlockScreenOrientation(boolean immediate, boolean animate) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	/** The hotseat cell of the all-apps button. */
	public boolean isAllAppsShortcutRank(ShortcutInfo info) {
		// Uses the same column formula as the all-apps button in onCreate.
		return info.container == -101L && info.cellX == mDeviceProfile.numHotseatIcons / 2;
	}

	/** Whether a Galaxy S8 theme is applied. */
	public static boolean isGalaxySTheme() {
		String theme = SettingData.getThemePackageName(LauncherApplication.getContext());
		// Any theme package starting with this prefix counts.
		return theme != null && theme.startsWith("com.ol.launcher.s8");
	}

	/** The cells a system widget takes at first. */
	public static int[] getSpanForWidget(Context context, AppWidgetProviderInfo info) {
		return spanForSize(context, info, info.minWidth, info.minHeight);
	}

	/** The fewest cells a system widget can be resized to. */
	public static int[] getMinSpanForWidget(Context context, AppWidgetProviderInfo info) {
		// A resize size of 0 means none was given, so the minimum size is used instead.
		return spanForSize(context, info, info.minResizeWidth > 0 ? info.minResizeWidth : info.minWidth,
				info.minResizeHeight > 0 ? info.minResizeHeight : info.minHeight);
	}

	private static int[] spanForSize(Context context, AppWidgetProviderInfo info, int width, int height) {
		DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
		Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(context, info.provider, null);
		// Cells are the screen width split evenly over the columns, margins ignored: 1080 px over
		// 4 columns gives 270 px.
		int cellWidth = context.getResources().getDisplayMetrics().widthPixels / grid.numColumns;
		// With no cell height set, cells are taken as square.
		int cellHeight = grid.cellHeightPx > 0 ? grid.cellHeightPx : cellWidth;
		// Padding counts toward the size: a widget 250 px wide with 8 px padding on each side
		// needs 266 / 270, rounded up to 1 column.
		int spanX = (int) Math.ceil((width + padding.left + padding.right) / (float) cellWidth);
		int spanY = (int) Math.ceil((height + padding.top + padding.bottom) / (float) cellHeight);
		// Never less than one cell, and never more than the grid has.
		return new int[]{Math.max(1, Math.min(grid.numColumns, spanX)), Math.max(1, Math.min(grid.numRows, spanY))};
	}

	/**
	 * Puts a built-in widget at the cell of the workspace page, or, with the cell {-1, -1} or
	 * taken, at the first free area of its span; without one it says there is no room.
	 */
	public boolean addKKWidgetFromDrop(PendingAddKKWidgetInfo info, long container, long screenId,
									   int[] cellXY, int[] spanXY) {
		CellLayout layout = getCellLayout(container, screenId);
		if (layout == null) {
			return false;
		}
		int[] cell = new int[]{cellXY[0], cellXY[1]};
		// A negative coordinate means no cell was asked for.
		if (cell[0] < 0 || cell[1] < 0 || layout.isOccupied(cell[0], cell[1])) {
			if (!layout.findCellForSpan(cell, spanXY[0], spanXY[1])) {
				showOutOfSpaceMessage(isHotseatLayout(layout));
				return false;
			}
		}
		// Type 5 is a built-in widget.
		LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(info.info.appWidgetId, 5);
		item.spanX = spanXY[0];
		item.spanY = spanXY[1];
		item.minSpanX = info.minSpanX;
		item.minSpanY = info.minSpanY;
		mModel.addItemToWorkspace(item, container, screenId, cell[0], cell[1]);
		bindItem(item);
		return true;
	}

	/** The system's list of widgets (entry -1000); the pick is placed on the centre page. */
	public void pickWidgetInLowSdk() {
		int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
		// Remembered because the result may come back without the id.
		mPendingAppWidgetId = appWidgetId;
		Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
		pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		startActivityForResultSafely(pickIntent, REQUEST_PICK_APPWIDGET);
	}

	/** The system's list of apps' shortcuts (entry -1001); the one made is placed on the centre page. */
	public void pickActionInLowSdk() {
		Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
		pickIntent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
		pickIntent.putExtra(Intent.EXTRA_TITLE, getText(R.string.system_action_text));
		startActivityForResultSafely(pickIntent, REQUEST_PICK_SHORTCUT);
	}

	void startActivityForResultSafely(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException | SecurityException e) {
			Toast.makeText(this, getString(R.string.activity_not_found), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_APPWIDGET || requestCode == REQUEST_CREATE_APPWIDGET) {
			// Without data, or without the id extra, the remembered id is used.
			int appWidgetId = data != null ? data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mPendingAppWidgetId)
					: mPendingAppWidgetId;
			// Cleared first, so a later result cannot reuse it.
			mPendingAppWidgetId = -1;
			if (resultCode != RESULT_OK || appWidgetId == -1) {
				// A cancelled or failed pick gives the allocated id back to the host.
				if (appWidgetId != -1) {
					mAppWidgetHost.deleteAppWidgetId(appWidgetId);
				}
				return;
			}
			AppWidgetProviderInfo provider = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
			// The setup screen is opened only after a pick, not after the setup screen's own
			// result, so it never opens twice.
			if (requestCode == REQUEST_PICK_APPWIDGET && provider != null && provider.configure != null) {
				// The widget's own setup screen comes first.
				Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
				configure.setComponent(provider.configure);
				configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				startActivityForResultSafely(configure, REQUEST_CREATE_APPWIDGET);
			} else if (provider != null) {
				completeAddAppWidget(appWidgetId, provider);
			}
		} else if (resultCode != RESULT_OK || data == null) {
			return;
		} else if (requestCode == REQUEST_PICK_SHORTCUT) {
			// The picked activity is started to make the shortcut, and its answer comes back as
			// REQUEST_CREATE_SHORTCUT.
			startActivityForResultSafely(data, REQUEST_CREATE_SHORTCUT);
		} else if (requestCode == REQUEST_CREATE_SHORTCUT) {
			Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			Bitmap icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
			ShortcutInfo info = new ShortcutInfo();
			info.title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
			info.intent = intent;
			if (icon != null) {
				info.setIcon(icon);
			}
			addShortcutToCentrePage(info);
		} else if (requestCode == REQUEST_CHOSE_FOLDER_APPS || requestCode == REQUEST_CHOSE_SUPER_FOLDER_APPS
				|| requestCode == REQUEST_CHOSE_PRIVATE_FOLDER_APPS) {
			ArrayList<ComponentName> apps = data.getParcelableArrayListExtra(ChoseAppsActivity.EXTRA_SELECTED_APPS);
			int title = R.string.pref_folder_title;
			if (requestCode == REQUEST_CHOSE_SUPER_FOLDER_APPS) {
				title = R.string.editmode_super_folder_title;
			} else if (requestCode == REQUEST_CHOSE_PRIVATE_FOLDER_APPS) {
				title = R.string.editmode_private_folder_title;
				StringBuilder joined = new StringBuilder();
				for (ComponentName cn : apps) {
					// Stored as flattened component names, each followed by ';': "a/a.B;c/c.D;".
					joined.append(cn.flattenToString()).append(';');
				}
				SettingData.setCommonPrivateFolderApps(this, joined.toString());
			}
			ArrayList<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>();
			for (ComponentName cn : apps) {
				shortcuts.add(new ShortcutInfo(cn, mIconCache));
			}
			addFolderToCentrePage(getText(title), shortcuts);
		}
	}

	/** The workspace page nearest the centre of the screen, or null when it has no id. */
	private CellLayout centrePage() {
		int pageIndex = mWorkspace.getPageNearestToCenterOfScreen();
		if (pageIndex == -1) pageIndex = mWorkspace.getNextPage();
		CellLayout layout = (CellLayout) mWorkspace.getChildAt(pageIndex);
		// A page with no id (below 0) is treated as no page at all.
		return mWorkspace.getIdForScreen(layout) < 0 ? null : layout;
	}

	/** Puts the shortcut on the first free cell of the page nearest the centre, or says there is no room. */
	public void addShortcutToCentrePage(ShortcutInfo info) {
		CellLayout layout = centrePage();
		int[] cellXY = new int[2];
		if (layout == null || !layout.findCellForSpan(cellXY, 1, 1)) {
			showOutOfSpaceMessage(false);
			return;
		}
		mModel.addItemToWorkspace(info, -100L, mWorkspace.getIdForScreen(layout), cellXY[0], cellXY[1]);
		bindItem(info);
	}

	/** Puts a folder of the shortcuts on the first free cell of the page nearest the centre, or says there is no room. */
	void addFolderToCentrePage(CharSequence title, ArrayList<ShortcutInfo> shortcuts) {
		CellLayout layout = centrePage();
		int[] cellXY = new int[2];
		if (layout == null || !layout.findCellForSpan(cellXY, 1, 1)) {
			showOutOfSpaceMessage(false);
			return;
		}
		FolderIcon fi = addFolder(layout, -100L, mWorkspace.getIdForScreen(layout), cellXY[0], cellXY[1], title);
		for (ShortcutInfo item : shortcuts) {
			fi.addItem(item);
		}
	}

	/** Puts the bound system widget on the first free area of its span on the page nearest the centre. */
	void completeAddAppWidget(int appWidgetId, AppWidgetProviderInfo provider) {
		CellLayout layout = centrePage();
		int[] span = getSpanForWidget(this, provider);
		int[] cellXY = new int[2];
		if (layout == null || !layout.findCellForSpan(cellXY, span[0], span[1])) {
			// With no room, the bound id is given back to the host.
			mAppWidgetHost.deleteAppWidgetId(appWidgetId);
			showOutOfSpaceMessage(false);
			return;
		}
		AppWidgetHostView view = mAppWidgetHost.createView(this, appWidgetId, provider);
		placeAppWidget(view, provider, layout, mWorkspace.getIdForScreen(layout), cellXY, span);
	}

	private void placeAppWidget(AppWidgetHostView view, AppWidgetProviderInfo provider, CellLayout layout,
								long screenId, int[] cellXY, int[] span) {
		// Type 4 is a system widget.
		LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(view.getAppWidgetId(), 4);
		item.spanX = span[0];
		item.spanY = span[1];
		// The model takes the item before the view is added, which then uses item.id.
		mModel.addItemToWorkspace(item, -100L, screenId, cellXY[0], cellXY[1]);
		view.setAppWidget(view.getAppWidgetId(), provider);
		view.setTag(item);
		layout.addViewToCellLayout(view, -1, (int) item.id,
				new CellLayout.LayoutParams(cellXY[0], cellXY[1], span[0], span[1]), true);
	}

	/**
	 * The system widgets and shortcut makers go into the edit-mode picker after its own widgets,
	 * in place of those it had; then it counts and makes its pages again.
	 */
	void bindPackagesUpdated(ArrayList<Object> widgetsAndShortcuts) {
		if (mEditModeContent == null) {
			return;
		}
		// Built-in widgets (LauncherAppWidgetInfo) stay and everything else goes; walking
		// backwards keeps removals from shifting entries not yet visited.
		ArrayList widgets = mEditModeContent.mWidgets;
		for (int i = widgets.size() - 1; i >= 0; i--) {
			if (!(widgets.get(i) instanceof LauncherAppWidgetInfo)) {
				widgets.remove(i);
			}
		}
		widgets.addAll(widgetsAndShortcuts);
		mEditModeContent.setApps(mModel.mBgAllAppsList.data);
	}

	/**
	 * Places a system widget dragged from edit mode at the cell: the one bound and made ahead on
	 * its short press, or else binds it now (asking the user when the launcher may not bind) and,
	 * for a widget with a setup screen, opens that first.
	 */
	void addAppWidgetFromDrop(PendingAddWidgetInfo info, long screenId, int[] cellXY) {
		CellLayout layout = getCellLayout(-100L, screenId);
		AppWidgetHostView view = info.boundWidget;
		if (view != null) {
			// A view can have only one parent, so it leaves the drag layer before going into the
			// page.
			mDragLayer.removeView(view);
			view.setVisibility(View.VISIBLE);
			placeAppWidget(view, info.info, layout, screenId, cellXY, new int[]{info.spanX, info.spanY});
			return;
		}
		int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
		// Remembered so the result handler can use the id or give it back.
		mPendingAppWidgetId = appWidgetId;
		if (!mAppWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, info.componentName, info.bindOptions)) {
			Intent bind = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
			bind.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			bind.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.componentName);
			// The user's answer comes back as REQUEST_PICK_APPWIDGET, so it takes the same path as
			// a picked widget, setup screen included.
			startActivityForResultSafely(bind, REQUEST_PICK_APPWIDGET);
		} else {
			// Already bound: the same path runs at once.
			onActivityResult(REQUEST_PICK_APPWIDGET, RESULT_OK,
					new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
		}
	}

	/** A shortcut maker dragged from edit mode: it makes the shortcut, which then goes on the centre page. */
	void addShortcutFromDrop(PendingAddShortcutInfo info) {
		// The result is handled as REQUEST_CREATE_SHORTCUT, which places it on the centre page;
		// the drop cell is not used.
		startActivityForResultSafely(new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(info.componentName),
				REQUEST_CREATE_SHORTCUT);
	}

	/** System widgets whose provider is gone leave the workspace. */
	void notifyWidgetProvidersChanged() {
		for (int i = 0; i < mWorkspace.getChildCount(); i++) {
			CellLayout layout = (CellLayout) mWorkspace.getChildAt(i);
			// Backwards, because removeView shifts the children after it.
			for (int j = layout.getChildCount() - 1; j >= 0; j--) {
				View child = layout.getChildAt(j);
				if (child instanceof AppWidgetHostView && child.getTag() instanceof LauncherAppWidgetInfo
						&& mAppWidgetManager.getAppWidgetInfo(((LauncherAppWidgetInfo) child.getTag()).appWidgetId) == null) {
					layout.removeView(child);
					// Taken out of the model's list as well, so onCreate does not bind it again.
					LauncherModel.sBgWorkspaceItems.remove(child.getTag());
				}
			}
		}
	}
}

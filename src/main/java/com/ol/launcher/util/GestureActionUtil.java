package com.ol.launcher.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ol.launcher.Launcher;
import com.ol.launcher.ShortcutInfo;
import com.ol.launcher.Utilities;
import com.ol.launcher.Workspace;
import com.welrovan.ol.R;

/**
 * The launcher's own actions, which gestures and desktop shortcuts can run.
 */
public final class GestureActionUtil {
	/** Each action's name (the toolbox route in Launcher), title and icon. */
	private static final String[] ACTIONS = {"launcher_edit_mode", "t9_search", "desktop_eye_protection",
			"desktop_lock_switch", "battery", "feedback"};
	/**
	 * TITLES and ICONS must keep the length and order of ACTIONS: entry i of each array describes
	 * one action.
	 */
	private static final int[] TITLES = {R.string.shortcut_edit_mode, R.string.t9_search, R.string.eye_protection_mode,
			R.string.setting_desktop_lock, R.string.battery, R.string.feedback};
	private static final int[] ICONS = {R.drawable.ic_edit_mode, R.drawable.tnine_search, R.drawable.ic_eye_protection,
			R.drawable.desktop_unlock, R.drawable.ic_battery_icon, R.drawable.ic_feedback};

	private GestureActionUtil() {
	}

	/** Lists the launcher's actions; the one picked becomes a shortcut on the workspace. */
	public static void showKKAction(final Launcher launcher, Workspace workspace) {
		// The titles are built in ACTIONS order, so the dialog's index picks from all three
		// arrays.
		CharSequence[] titles = new CharSequence[ACTIONS.length];
		for (int i = 0; i < ACTIONS.length; i++) {
			titles[i] = launcher.getText(TITLES[i]);
		}
		new AlertDialog.Builder(launcher).setTitle(R.string.action_text)
				.setItems(titles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ShortcutInfo info = new ShortcutInfo();
						info.title = launcher.getText(TITLES[which]);
						// The intent targets the launcher's own package, and the action name is
						// the route.
						info.intent = AppUtil.getIntentURI(launcher.getPackageName(), ACTIONS[which]);
						info.setIcon(Utilities.createIconBitmap(launcher.getResources().getDrawable(ICONS[which]), launcher));
						launcher.addShortcutToCentrePage(info);
					}
				}).show();
	}
}

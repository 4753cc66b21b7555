package com.ol.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.ol.launcher.LauncherKKWidgetHostView;

/**
 * A desktop widget that shows what its setup screen chose for its id (the photo frame, the free
 * style widget). A tap opens the setup screen again; its update broadcast for this id refreshes it.
 */
public abstract class SetupWidgetView extends LauncherKKWidgetHostView implements View.OnClickListener {
	public static final String EXTRA_EDIT = "extra_edit";

	protected final int mWidgetId;
	private final String mUpdateAction;

	private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every widget of this kind hears the same action, so an update for another id is
			// ignored.
			if (intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) == mWidgetId) {
				show();
			}
		}
	};

	protected SetupWidgetView(Context context, int widgetId, String updateAction) {
		super(context);
		mWidgetId = widgetId;
		mUpdateAction = updateAction;
		// The whole widget takes the tap; onClick is left to the subclass.
		setOnClickListener(this);
	}

	/** Shows the current choice. */
	protected abstract void show();

	/** Opens a setup screen for widgetId; edit: false for a new widget, true to change a placed one. */
	public static void startSetup(Context context, Class<? extends Activity> screen, int widgetId, boolean edit) {
		Intent intent = new Intent(context, screen);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		intent.putExtra(EXTRA_EDIT, edit);
		// A context that is not an activity has no task to start into, so the screen gets a new
		// one.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Ends a setup screen started by startSetup once its choice is kept: a new widget is announced
	 * with createAction (edit mode places it), a changed one with updateAction.
	 */
	public static void finishSetup(Activity screen, String createAction, String updateAction) {
		Intent started = screen.getIntent();
		// A missing EXTRA_EDIT counts as a new widget.
		Intent done = new Intent(started.getBooleanExtra(EXTRA_EDIT, false) ? updateAction : createAction);
		done.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		screen.sendBroadcast(done);
		// The broadcast is sent before the result is set and the screen finishes.
		screen.setResult(Activity.RESULT_OK);
		screen.finish();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on each attach and removed on detach, so a view listens only while it is in a
		// window.
		getContext().registerReceiver(mUpdateReceiver, new IntentFilter(mUpdateAction));
		// The choice may have changed while detached.
		show();
	}

	@Override
	protected void onDetachedFromWindow() {
		getContext().unregisterReceiver(mUpdateReceiver);
		super.onDetachedFromWindow();
	}
}

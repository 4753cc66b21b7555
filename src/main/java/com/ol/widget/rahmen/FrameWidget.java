package com.ol.widget.rahmen;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.ol.launcher.LauncherKKWidgetHostView;
import com.welrovan.ol.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The photo frame desktop widget (8087): shows the picture chosen for it in SelectRahmenActivity,
 * in a frame; a tap chooses another one.
 */
public class FrameWidget extends LauncherKKWidgetHostView implements View.OnClickListener {
	final int mWidgetId;
	final ImageView mPictureView;

	private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) == mWidgetId) {
				showPicture();
			}
		}
	};

	public FrameWidget(Context context, int widgetId) {
		super(context);
		mWidgetId = widgetId;
		int border = getResources().getDimensionPixelSize(R.dimen.frame_widget_border);
		setPadding(border, border, border, border);
		setBackgroundResource(R.drawable.frame_widget_bg);
		mPictureView = new ImageView(context);
		mPictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mPictureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnClickListener(this);
		showPicture();
	}

	/** The file that holds the picture of the frame widgetId. */
	static File getPictureFile(Context context, int widgetId) {
		return new File(new File(context.getFilesDir(), "rahmen"), widgetId + ".png");
	}

	/** The chosen picture, or the preview while none is chosen or it can't be read. */
	final void showPicture() {
		File file = getPictureFile(getContext(), mWidgetId);
		Bitmap bitmap = null;
		try (InputStream in = new FileInputStream(file)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
		}
		if (bitmap != null) {
			mPictureView.setImageBitmap(bitmap);
		} else {
			mPictureView.setImageResource(R.drawable.widget_preview_photo_frame);
		}
	}

	@Override
	public void onClick(View v) {
		SelectRahmenActivity.start(getContext(), mWidgetId, true);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getContext().registerReceiver(mUpdateReceiver,
				new IntentFilter(RahmenWidgetActions.ACTION_RAHMEN_WIDGET_UPDATE));
		showPicture();
	}

	@Override
	protected void onDetachedFromWindow() {
		getContext().unregisterReceiver(mUpdateReceiver);
		super.onDetachedFromWindow();
	}
}

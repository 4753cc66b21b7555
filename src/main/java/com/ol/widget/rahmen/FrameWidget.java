package com.ol.widget.rahmen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.ol.widget.SetupWidgetView;
import com.welrovan.ol.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The photo frame desktop widget (8087): shows the picture chosen for it in SelectRahmenActivity,
 * in a frame; a tap chooses another one.
 */
public class FrameWidget extends SetupWidgetView {
	final ImageView mPictureView;

	public FrameWidget(Context context, int widgetId) {
		super(context, widgetId, RahmenWidgetActions.ACTION_RAHMEN_WIDGET_UPDATE);
		int border = getResources().getDimensionPixelSize(R.dimen.frame_widget_border);
		// The padding keeps the frame background visible around the picture.
		setPadding(border, border, border, border);
		setBackgroundResource(R.drawable.frame_widget_bg);
		mPictureView = new ImageView(context);
		mPictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mPictureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		show();
	}

	/** The file that holds the picture of the frame widgetId. */
	static File getPictureFile(Context context, int widgetId) {
		// One file per widget id; id 7 is rahmen/7.png under filesDir. SelectRahmenActivity writes
		// to the same path.
		return new File(new File(context.getFilesDir(), "rahmen"), widgetId + ".png");
	}

	/** The chosen picture, or the preview while none is chosen or it can't be read. */
	@Override
	protected final void show() {
		File file = getPictureFile(getContext(), mWidgetId);
		Bitmap bitmap = null;
		// A missing file throws FileNotFoundException, an IOException, which leaves the preview
		// showing.
		try (InputStream in = new FileInputStream(file)) {
			// decodeStream returns null for data it can't decode, which also shows the preview.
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
}

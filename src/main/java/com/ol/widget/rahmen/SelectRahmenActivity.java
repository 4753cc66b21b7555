package com.ol.widget.rahmen;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.ol.widget.SetupWidgetView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The photo frame's setup screen: the user picks a picture, which is kept (at most 1024 px a side)
 * as the frame's own file. A new frame is then announced to edit mode, a changed one to the frame.
 */
public class SelectRahmenActivity extends Activity {
	private static final int REQUEST_PICK = 1;
	private static final int MAX_SIZE = 1024;

	private int mWidgetId;

	/** edit: false for a new frame (edit mode places it), true to change a placed frame. */
	public static void start(Context context, int widgetId, boolean edit) {
		SetupWidgetView.startSetup(context, SelectRahmenActivity.class, widgetId, edit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		// Only on first creation. After a recreate the picker is already open and its result still
		// arrives.
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			try {
				startActivityForResult(pick, REQUEST_PICK);
			} catch (Exception e) {
				// With no picker to handle GET_CONTENT, the setup ends with nothing saved.
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel, a missing Uri or a failed save finishes without the create or update
		// broadcast.
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null
				&& data.getData() != null && savePicture(data.getData())) {
			SetupWidgetView.finishSetup(this, RahmenWidgetActions.ACTION_RAHMEN_WIDGET_CREATE,
					RahmenWidgetActions.ACTION_RAHMEN_WIDGET_UPDATE);
		} else {
			finish();
		}
	}

	/** Decodes the picture, scaled down by powers of two to at most MAX_SIZE, into the frame's file. */
	private boolean savePicture(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size: decodeStream returns null and allocates no
			// pixels.
			options.inJustDecodeBounds = true;
			try (InputStream in = getContentResolver().openInputStream(uri)) {
				BitmapFactory.decodeStream(in, null, options);
			}
			options.inSampleSize = 1;
			// For 4000x3000: /2 gives 2000, /4 gives 1000, so inSampleSize is 4 and the result is
			// about 1000x750.
			while (options.outWidth / options.inSampleSize > MAX_SIZE
					|| options.outHeight / options.inSampleSize > MAX_SIZE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			Bitmap bitmap;
			// A content stream can't be rewound, so it is opened again for the real decode.
			try (InputStream in = getContentResolver().openInputStream(uri)) {
				bitmap = BitmapFactory.decodeStream(in, null, options);
			}
			if (bitmap == null) {
				return false;
			}
			File file = FrameWidget.getPictureFile(this, mWidgetId);
			// The rahmen folder doesn't exist before the first save.
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				// PNG ignores the quality value. A false from compress becomes the method's
				// result.
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (Exception e) {
			// Any thrown failure, on reading or on writing, counts as not saved.
			return false;
		}
	}
}

/*
 * Builds the home-screen view of a folder and keeps it in step with the folder's contents. fromXml
 * inflates the icon, fills in its name and creates one Folder bound to the same FolderInfo. It
 * then draws the preview. addItem stores a new shortcut through the model, appends it to the
 * contents, binds the Folder again and redraws the preview. The icon, its Folder and the
 * FolderInfo share one contents list, so changes made through one show in the others.
 */
package com.ol.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.ol.R;

/**
 * A folder on the home screen: a preview of its first four icons over its name. A tap opens
 * its Folder.
 */
public class FolderIcon extends LinearLayout {
	private static final int NUM_ITEMS_IN_PREVIEW = 4;

	private Launcher mLauncher;
	private FolderInfo mInfo;
	private Folder mFolder;
	private ImageView mPreview;
	private TextView mFolderName;

	public FolderIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The fields must be set before updatePreview, which reads mLauncher, mInfo and mPreview.
	 */
	public static FolderIcon fromXml(int resId, Launcher launcher, ViewGroup group, FolderInfo folderInfo) {
		FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher).inflate(resId, group, false);
		icon.mLauncher = launcher;
		icon.mInfo = folderInfo;
		icon.mPreview = (ImageView) icon.findViewById(R.id.preview_background);
		icon.mFolderName = (TextView) icon.findViewById(R.id.folder_icon_name);
		icon.mFolderName.setText(folderInfo.title);
		if (Launcher.isFontShadows) {
			icon.mFolderName.setShadowLayer(2f, 0f, 1f, 0xAA000000);
		}
		// Launcher.onClick reads this tag to decide whether to open or close the folder.
		icon.setTag(folderInfo);
		icon.setOnClickListener(launcher);
		// Each icon gets its own Folder, bound to the same FolderInfo as the icon.
		icon.mFolder = Folder.fromXml(launcher);
		icon.mFolder.bind(folderInfo);
		icon.updatePreview();
		return icon;
	}

	public FolderInfo getFolderInfo() {
		return mInfo;
	}

	public Folder getFolder() {
		return mFolder;
	}

	/** Puts the shortcut into the folder, at its end. */
	public void addItem(ShortcutInfo item) {
		// The current size, read before the append, becomes the item's cellX, so a folder holding
		// three shortcuts stores the new one at cellX 3. Appending first would shift every new
		// item's index by one.
		mLauncher.getModel().addItemToWorkspace(item, mInfo.id, -1, mInfo.contents.size(), 0);
		mInfo.contents.add(item);
		mFolder.bind(mInfo);
		updatePreview();
	}

	public void setFolderIconNameColor(int color) {
		mFolderName.setTextColor(color);
	}

	public void setTextVisible(boolean visible) {
		mFolderName.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/** Draws the first four icons, two by two, on the folder's round background. */
	private void updatePreview() {
		IconCache iconCache = mLauncher.getIconCache();
		int size = mLauncher.getDeviceProfile().iconSizePx;
		// A new bitmap is drawn on each call.
		Bitmap preview = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(preview);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setColor(getResources().getColor(R.color.folder_preview_background));
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// For size 96: cell 48 and inset 9. Slot 0 is drawn at (9,9)-(44,44) and slot 3 at
		// (57,57)-(92,92), since inset/2 rounds down to 4.
		int cell = size / 2;
		int inset = size / 10;
		// With fewer than four shortcuts the remaining slots stay empty; an empty folder shows
		// only the circle.
		for (int i = 0; i < mInfo.contents.size() && i < NUM_ITEMS_IN_PREVIEW; i++) {
			int left = (i % 2) * cell;
			int top = (i / 2) * cell;
			Rect dst = new Rect(left + inset, top + inset, left + cell - inset / 2, top + cell - inset / 2);
			canvas.drawBitmap(mInfo.contents.get(i).getIcon(iconCache), null, dst, paint);
		}
		mPreview.setImageBitmap(preview);
	}
}

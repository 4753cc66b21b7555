package com.ol.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.ol.R;

/**
 * The open view of a folder: its name over a grid of its shortcuts. Launcher shows it in the
 * drag layer and takes it away again.
 */
public class Folder extends LinearLayout {
	private Launcher mLauncher;
	private FolderInfo mInfo;
	private TextView mFolderName;
	private GridLayout mContent;

	public Folder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	static Folder fromXml(Launcher launcher) {
		// Inflated without a parent, so the root's layout attributes from the XML are not applied.
		Folder folder = (Folder) LayoutInflater.from(launcher).inflate(R.layout.user_folder, null);
		// Set after inflation, so onFinishInflate cannot use the launcher.
		folder.mLauncher = launcher;
		return folder;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFolderName = (TextView) findViewById(R.id.folder_name);
		mContent = (GridLayout) findViewById(R.id.folder_content);
	}

	void bind(FolderInfo info) {
		mInfo = info;
		mFolderName.setText(info.title);
		// Every bind rebuilds all shortcut views, so it must follow each change of contents.
		mContent.removeAllViews();
		for (ShortcutInfo item : info.contents) {
			TextView view = (TextView) mLauncher.createShortcut(mContent, item);
			view.setTextColor(getResources().getColor(R.color.folder_text));
			// A zero radius takes away any shadow the shortcut view came with.
			view.setShadowLayer(0f, 0f, 0f, 0);
			// Four equal columns.
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
					GridLayout.spec(GridLayout.UNDEFINED, 1f));
			// Width 0 lets the column weight alone decide each cell's width.
			lp.width = 0;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mContent.addView(view, lp);
		}
	}

	public FolderInfo getInfo() {
		return mInfo;
	}

	/** Whether the folder is on screen. */
	public boolean isOpen() {
		// Open means attached, so closing must remove the folder from its parent.
		return getParent() != null;
	}
}

/*
 * Backs a vertical app-drawer list built from two sources: suggested items first, then the app
 * data list. Positions below the suggestion count map to suggestions, and later positions map to
 * the data list offset by that count. getView reuses or inflates app icons for itemType 0 and
 * builds folder icons for itemType 2, wiring their input events to the owning paged view.
 * updateSuggestInfos replaces the suggestions and then either restyles the grid's existing
 * children in place or requests a full rebind, depending on the parent's mShowApps flag.
 */
package com.ol.launcher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.welrovan.ol.R;
import com.ol.launcher.setting.data.SettingData;

import java.util.ArrayList;

public final class AppsCustomizeVerticalAdapter extends BaseAdapter
{
    /**
     * Holds the grid whose children updateSuggestInfos restyles in place; while it is null,
     * in-place updates touch nothing.
     */
    private AppsCustomizeCellLayoutVertical.AppsCustomizeVerticalContainer mGridView;
    private ArrayList                                                      mData;
    private Launcher                                                       mLauncher;
    private ArrayList mSuggestInfos;
    private AppsCustomizePagedView                                      mParent;
    private ViewGroup                                                 mShortcutsAndWidgets;
    private boolean                                                    mTextTwoLine;
    /**
     * Read once at construction; supplies the column count and cell height used for bottom lines
     * and row height.
     */
    private DeviceProfile                                                          grid;

    public AppsCustomizeVerticalAdapter(final ArrayList apps,
            final Launcher launcher,
            final AppsCustomizePagedView pagedView,
            final ViewGroup viewGroup) {
        mGridView = null;
        mData = apps;
        if (mData == null) {
            mData = new ArrayList();
        }

        mSuggestInfos = new ArrayList();
        mLauncher = launcher;
        mParent = pagedView;
        mShortcutsAndWidgets = viewGroup ;
        mTextTwoLine = SettingData.getDrawerDisplayLabelAsTwoLines(mLauncher);
        grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
    }

    private ItemInfo getItemAt(final int index) {
        // With 3 suggestions, index 2 returns the last suggestion and index 3 returns mData
        // element 0.
        if (mSuggestInfos.size() > index) {
           return (ItemInfo) mSuggestInfos.get(index);
        }
        return (ItemInfo) mData.get(index - mSuggestInfos.size());
    }

    @Override
    public final int getCount() {
        return mSuggestInfos.size() + mData.size();
    }

    @Override
    public final Object getItem(final int index) {
        return getItemAt(index);
    }

    @Override
    public final long getItemId(final int index) {
        // hasStableIds returns true, so the list relies on these ids staying fixed for each item.
        return getItemAt(index).id;
    }

    @Override
    public final int getItemViewType(final int position) {
        final ItemInfo item = getItemAt(position);
        // itemType 0 maps to view type 0, itemType 2 to 1, and anything else to 2, matching the
        // three types from getViewTypeCount.
        int type = 2;
        if (item.itemType == 0) {
            type = 0;
        } else if (item.itemType == 2) {
            type = 1;
        }
        return type;
    }

    @Override
    public final View getView(final int index, final View view, final ViewGroup parent) {
        final ItemInfo itemInfo = getItemAt(index);
        View targetView = null;
        boolean createView = false;
        int itemType = 0;
        if (itemInfo.itemType == 0) {
            PagedViewIcon icon;
            // A recycled view is reused only if it is already a PagedViewIcon; otherwise a new
            // icon is inflated without attaching it to the parent.
            if (view == null || !(view instanceof PagedViewIcon)) {
                icon = (PagedViewIcon) mLauncher.getLayoutInflater()
                        .inflate(R.layout.apps_customize_application, mShortcutsAndWidgets, false);
                icon.setOnClickListener(mParent);
                icon.setOnLongClickListener(mParent);
                icon.setOnTouchListener(mParent);
                icon.setOnKeyListener(mParent);
                createView = true;
            }else {
                icon = (PagedViewIcon) view;
            }
            targetView = icon;

            if (itemInfo instanceof SuggestAppInfo) {
                mParent.applySuggestApp(icon, (SuggestAppInfo) itemInfo, index);

                // Since the first clause requires more suggestions than columns, the check reduces
                // to index < columns, which hides the line only in the first row. With 4 columns
                // and 6 suggestions, index 2 has no line and index 5 has one; with 4 suggestions,
                // every icon has one.
                if (mSuggestInfos.size() > grid.allAppsNumCols
                        && (mSuggestInfos.size() <= grid.allAppsNumCols
                        || index < grid.allAppsNumCols)) {
                    icon.setBottomLine(false);
                } else {
                    icon.setBottomLine(true);
                }

            } else {
                icon.setBottomLine(false);
                icon.setCornerBitmap();
                icon.applyFromApplicationInfo((AppInfo) itemInfo, mParent);
                icon.setOnClickListener(mParent);
                icon.setOnLongClickListener(mParent);
            }
        } else if (itemInfo.itemType == 2) {
            final FolderInfo folderInfo = (FolderInfo) itemInfo;

            // A new folder icon is inflated on every call and the recycled view is ignored, so
            // this path always sets createView.
            final FolderIcon folderIcon = FolderIcon.fromXml(R.layout.folder_icon,
                    mLauncher,
                    mShortcutsAndWidgets,
                    folderInfo);

            targetView = folderIcon;
            folderIcon.setFolderIconNameColor(SettingData.getDrawerIconLabelColor(mLauncher));
            folderIcon.setTextVisible(true);

            folderIcon.setOnLongClickListener(mParent);
            folderIcon.setOnTouchListener(mParent);
            folderIcon.setOnKeyListener(mParent);

            createView = true;
            itemType = 1;
        } else {
            // For any other item type, targetView stays null and null is returned.
            itemType = 2;
        }

        // Row height in pixels is 10, plus 20 for two-line labels, plus 50 on small phones or 82
        // otherwise, plus the cell height. For example, two-line labels on a normal phone with 100
        // px cells give 212. Only newly created views get these params; recycled icons keep
        // theirs.
        int maxHeight = 10;
        if (mTextTwoLine) {
            maxHeight += 20;
        }

        if (createView) {
            if (Launcher.isSmallPhone) {
                maxHeight += 50;
            } else {
                maxHeight += 82;
            }
            maxHeight += grid.cellHeightPx;
            // The third argument tags the params with the view type that AbsListView uses for
            // recycling.
            targetView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, maxHeight, itemType));
        }

        return targetView;
    }

    @Override
    public final int getViewTypeCount() {
        return 3;
    }

    @Override
    public final boolean hasStableIds() {
       return true;
    }

    public final void setGridView(final AppsCustomizeCellLayoutVertical.AppsCustomizeVerticalContainer container) {
        mGridView = container;
    }

    /**
     * A null list leaves the suggestions unchanged. When redraw is false the data is replaced but
     * nothing is redrawn.
     */
    public final void updateSuggestInfos(final ArrayList list, final boolean redraw) {
        if (list != null) {
            mSuggestInfos.clear();
            mSuggestInfos.addAll(list);

            if (!redraw)
                return;

            // When mShowApps is set, the first children of the grid are treated as the suggestion
            // icons, in order, and are updated directly without a rebind.
            if (mParent.mShowApps) {
                for (int i = 0; i < mSuggestInfos.size(); i++) {
                    if (mGridView != null) {
                        final ItemInfo itemInfo = (ItemInfo) this.mSuggestInfos.get(i);
                        final PagedViewIcon view = (PagedViewIcon) mGridView.getChildAt(i);
                        if (view == null) {
                            // A missing child ends the method early and leaves mShowApps set.
                            return;
                        }

                        mParent.applySuggestApp(view, (SuggestAppInfo) itemInfo, i);

                        // This applies the same bottom-line rule as getView: no line only in the
                        // first row, and only when there is more than one row of suggestions.
                        if (mSuggestInfos.size() > grid.allAppsNumCols
                                && (mSuggestInfos.size() <= grid.allAppsNumCols
                                || i < grid.allAppsNumCols)) {
                            view.setBottomLine(false);
                        } else {
                            view.setBottomLine(true);
                        }

                    }
                }
                // Clearing the flag makes the next call with redraw true take the notifyDataSetChanged
                // path.
                mParent.mShowApps = false;
                return;
            }
            // Without the show-apps flag, the list is asked to rebind every row.
            notifyDataSetChanged();
        }

    }
}

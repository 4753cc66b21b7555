/*
 * Collects the search overlay's view ids as constants, each mirroring the R.id entry of the same
 * name, so overlay code can refer to them from one class.
 */
package com.kk.liblauncher.swipesearch;

import com.welrovan.ol.R;

/**
 * The view ids of the search overlay's layouts.
 */
public final class ViewIds {
   public static final int backButton = R.id.backButton;
   public static final int searchInput = R.id.searchInput;
   public static final int resultsList = R.id.resultsList;
   public static final int emptyView = R.id.emptyView;
   public static final int wipeLayout = R.id.wipeLayout;
   public static final int revealBackground = R.id.revealBackground;
   public static final int appItem = R.id.appItem;
}

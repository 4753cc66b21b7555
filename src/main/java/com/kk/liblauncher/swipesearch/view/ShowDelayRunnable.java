package com.kk.liblauncher.swipesearch.view;

import android.view.View;

/**
 * Shows the content over the revealed background, listing all items.
 */
final class ShowDelayRunnable implements Runnable {
   private final DrawerSearchView view;

   ShowDelayRunnable(DrawerSearchView view) {
      this.view = view;
   }

   @Override
   public void run() {
      // hideLayout leaves the content at alpha 0, so the alpha is restored before the content is
      // shown.
      view.wipeLayout.setAlpha(1f);
      view.wipeLayout.setVisibility(View.VISIBLE);
      // An empty query matches every titled item in SearchIndex.
      view.searchEditText.setText("");
   }
}

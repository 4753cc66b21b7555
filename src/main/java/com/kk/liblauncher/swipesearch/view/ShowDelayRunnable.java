package com.kk.liblauncher.swipesearch.view;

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
      view.wipeLayout.setAlpha(1f);
      view.wipeLayout.setVisibility(0);
      view.searchEditText.setText("");
   }
}

package com.kk.liblauncher.swipesearch.view;

/**
 * Puts the focus and the keyboard in the search field once the overlay shows.
 */
final class ShowRunnable implements Runnable {
   private final DrawerSearchView view;

   ShowRunnable(DrawerSearchView view) {
      this.view = view;
   }

   @Override
   public void run() {
      // The focus comes first, since the keyboard is only shown for a focused view.
      view.searchEditText.requestFocus();
      view.inputMethodManager.showSoftInput(view.searchEditText, 0);
   }
}

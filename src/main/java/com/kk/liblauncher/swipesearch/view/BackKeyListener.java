package com.kk.liblauncher.swipesearch.view;

/**
 * Back in the search field closes the overlay.
 */
final class BackKeyListener implements ExtendedEditText.OnBackKeyListener {
   private final DrawerSearchView view;

   BackKeyListener(DrawerSearchView view) {
      this.view = view;
   }

   @Override
   public boolean onBackKey() {
      view.clearSearch();
      // Returning true keeps the keyboard from also handling this Back.
      return true;
   }
}

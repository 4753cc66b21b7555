package com.kk.liblauncher.swipesearch.view;

/**
 * Back in the search field closes the overlay.
 */
final class EditorFocusListener implements ExtendedEditText.OnBackKeyListener {
   private final DrawerSearchView view;

   EditorFocusListener(DrawerSearchView view) {
      this.view = view;
   }

   @Override
   public boolean onBackKey() {
      view.clearSearch();
      return true;
   }
}

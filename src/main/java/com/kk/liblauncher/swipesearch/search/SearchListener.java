package com.kk.liblauncher.swipesearch.search;

import java.util.ArrayList;

/**
 * Gets the items a search found.
 */
public interface SearchListener {
   /**
    * Results come ordered: title starts, then word starts, then other matches.
    */
   void onSearchResults(String query, ArrayList results);
}

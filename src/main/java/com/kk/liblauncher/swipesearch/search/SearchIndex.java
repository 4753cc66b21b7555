package com.kk.liblauncher.swipesearch.search;

import com.ol.launcher.ItemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the items whose title holds the query, ignoring case: titles starting with it first,
 * then those with a word starting with it, then the others that hold it.
 */
public class SearchIndex {
   private final List items;

   public SearchIndex(List items) {
      // A null list gives a search that always finds nothing.
      this.items = items != null ? items : new ArrayList();
   }

   public void search(String query, SearchListener listener) {
      // query must not be null. An empty or blank query is found at index 0 of every title, so
      // every titled item lands in the first group.
      String q = query.trim().toLowerCase(Locale.getDefault());
      ArrayList starts = new ArrayList();
      ArrayList words = new ArrayList();
      ArrayList contains = new ArrayList();
      for (Object item : items) {
         if (!(item instanceof ItemInfo) || ((ItemInfo) item).title == null) {
            continue;
         }
         String title = ((ItemInfo) item).title.toString().toLowerCase(Locale.getDefault());
         int at = title.indexOf(q);
         if (at == 0) {
            starts.add(item);
         } else if (at > 0 && (title.contains(" " + q) || title.contains("." + q))) {
            words.add(item);
         } else if (at > 0) {
            contains.add(item);
         }
      }
      starts.addAll(words);
      starts.addAll(contains);
      // The listener gets the query as passed, not trimmed. Order within each group follows the
      // items list.
      listener.onSearchResults(query, starts);
   }
}

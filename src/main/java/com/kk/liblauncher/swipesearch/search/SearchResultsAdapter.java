/*
 * Shows search results in a RecyclerView. setColumns chooses between an icon grid and a list of
 * rows, getLayoutManager builds the matching manager, and setItems replaces the list and redraws.
 * Every view is a TextView whose compound drawable holds the app icon, above the title in the grid
 * and left of it in rows. The bound item is stored as the view's tag, so the shared listeners can
 * find it there.
 */
package com.kk.liblauncher.swipesearch.search;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.liblauncher.swipesearch.LayoutIds;
import com.ol.launcher.AppInfo;
import com.ol.launcher.ItemInfo;

import java.util.ArrayList;

/**
 * The found items, as icons in a grid of the given columns, or as rows when columns is 0. Each
 * view carries its item as tag and hands taps and long presses to the listeners.
 */
public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.Holder> {
   private final Context context;
   private final View.OnClickListener clickListener;
   private final View.OnLongClickListener longClickListener;
   private final ArrayList items = new ArrayList();
   /**
    * Zero or less means rows; it is read when views are created and when they are bound, so
    * changing it after views exist leaves those views with the other layout.
    */
   private int columns;

   public SearchResultsAdapter(Context context, View.OnClickListener clickListener,
                               View.OnLongClickListener longClickListener) {
      this.context = context;
      this.clickListener = clickListener;
      this.longClickListener = longClickListener;
   }

   public void setColumns(int columns) {
      this.columns = columns;
   }

   /**
    * Builds a new manager on each call; its kind has to match columns at the time views are
    * inflated.
    */
   public RecyclerView.LayoutManager getLayoutManager() {
      if (columns > 0) {
         return new GridLayoutManager(context, columns);
      }
      return new LinearLayoutManager(context);
   }

   /**
    * Copies the results, so later changes to the caller's list show only after the next call; null
    * empties the list.
    */
   public void setItems(ArrayList results) {
      items.clear();
      if (results != null) {
         items.addAll(results);
      }
      notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      return items.size();
   }

   @Override
   public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Both layouts need a TextView as root, or the cast fails.
      TextView view = (TextView) LayoutInflater.from(context)
            .inflate(columns > 0 ? LayoutIds.iconRes : LayoutIds.rowRes, parent, false);
      // Every view shares the same listener objects, which tell items apart by the tag set on
      // bind.
      view.setOnClickListener(clickListener);
      view.setOnLongClickListener(longClickListener);
      return new Holder(view);
   }

   @Override
   public void onBindViewHolder(Holder holder, int position) {
      ItemInfo item = (ItemInfo) items.get(position);
      TextView view = (TextView) holder.itemView;
      view.setTag(item);
      view.setText(item.title);
      // Non-app items and apps without a bitmap get no icon, which also clears any icon left on a
      // recycled view.
      Drawable icon = null;
      if (item instanceof AppInfo && ((AppInfo) item).iconBitmap != null) {
         icon = new BitmapDrawable(context.getResources(), ((AppInfo) item).iconBitmap);
      }
      if (columns > 0) {
         view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
      } else {
         view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
      }
   }

   static class Holder extends RecyclerView.ViewHolder {
      Holder(View itemView) {
         super(itemView);
      }
   }
}

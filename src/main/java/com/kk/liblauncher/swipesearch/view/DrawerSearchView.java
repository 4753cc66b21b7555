/*
 * A search panel over a list of items: typing filters them through a SearchIndex and shows the
 * matches in a RecyclerView, clicks are forwarded to the caller's listeners, and the panel then
 * closes. setup must run before any text change or dismiss, since it creates the index and adapter
 * and stores the container whose window token hides the keyboard. show makes the panel visible and
 * starts timed runnables and a 300 ms animator. clearSearch empties the text and hides the wipe
 * layout once per isClearing cycle.
 */
package com.kk.liblauncher.swipesearch.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.liblauncher.swipesearch.LayoutIds;
import com.kk.liblauncher.swipesearch.ViewIds;
import com.kk.liblauncher.swipesearch.search.SearchIndex;
import com.kk.liblauncher.swipesearch.search.SearchListener;
import com.kk.liblauncher.swipesearch.search.SearchResultsAdapter;

import java.util.ArrayList;
import java.util.List;

public class DrawerSearchView extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnKeyListener, View.OnLongClickListener, TextView.OnEditorActionListener, SearchListener {
   /**
    * The full list given to setup, shown whenever the query is empty; it is the same object as
    * items.
    */
   private List allItems;
   SearchIndex searchIndex;
   RevealBackgroundView revealBackground;
   private RecyclerView resultsList;
   /**
    * Column count handed to the adapter; 0 unless resetColumns ran before setup.
    */
   private int gridColumns;
   private ImageView backButton;
   private View.OnClickListener clickListener;
   final InputMethodManager inputMethodManager;
   /**
    * Guards clearSearch so the hide animation starts only once while it is true.
    */
   boolean isClearing;
   private ViewGroup container;
   private List items;
   WipeRevealFrameLayout wipeLayout;
   ExtendedEditText searchEditText;
   private View.OnLongClickListener longClickListener;
   private TextView emptyView;
   private SearchResultsAdapter adapter;

   public DrawerSearchView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setOrientation(LinearLayout.VERTICAL);
      LayoutInflater.from(context).inflate(LayoutIds.layoutRes, this);
      this.backButton = (ImageView)this.findViewById(ViewIds.backButton);
      this.searchEditText = (ExtendedEditText)this.findViewById(ViewIds.searchInput);
      this.resultsList = (RecyclerView)this.findViewById(ViewIds.resultsList);
      this.emptyView = (TextView)this.findViewById(ViewIds.emptyView);
      this.wipeLayout = (WipeRevealFrameLayout)this.findViewById(ViewIds.wipeLayout);
      this.revealBackground = (RevealBackgroundView)this.findViewById(ViewIds.revealBackground);
      this.searchEditText.addTextChangedListener(this);
      this.searchEditText.setOnEditorActionListener(this);
      this.searchEditText.setListener(new BackKeyListener(this));
      this.backButton.setOnClickListener(this);
      // The input method service, used in dismiss to hide the keyboard.
      this.inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
      this.setOnKeyListener(this);
      this.setOnClickListener(this);
   }

   final void dismiss() {
      this.setVisibility(View.GONE);
      ViewParent parent = this.getParent();
      if(parent != null) {
         ((ViewGroup)parent).removeView(this);
      }

      // The panel is already detached here, so its own window token would be null; the container's
      // token is used instead, which needs setup to have run.
      this.inputMethodManager.hideSoftInputFromWindow(this.container.getWindowToken(), 0);
   }

   @Override
   public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      // Returning false leaves the editor action to the default handling.
      return false;
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   @Override
   public void afterTextChanged(Editable editable) {
      String query = editable.toString();
      if(TextUtils.isEmpty(query)) {
         // An empty query shows every item and, because the query string is empty, keeps the empty
         // view hidden.
         this.onSearchResults("", (ArrayList)this.allItems);
      } else {
         // Passes this as the listener, so matches come back through onSearchResults.
         this.searchIndex.search(query, this);
      }
   }

   public final void setup(View.OnClickListener clickListener, View.OnLongClickListener longClickListener, ViewGroup container, List items) {
      this.clickListener = clickListener;
      this.container = container;
      this.longClickListener = longClickListener;
      this.items = items;
      this.allItems = items;
      this.searchIndex = new SearchIndex(this.items);
      this.adapter = new SearchResultsAdapter(this.getContext(), this, this);
      // Applies the current column count, which is 0 unless resetColumns was called earlier; later
      // calls to resetColumns update this adapter.
      this.adapter.setColumns(this.gridColumns);
      this.resultsList.setAdapter(this.adapter);
      this.resultsList.setLayoutManager(this.adapter.getLayoutManager());
   }

   @Override
   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public boolean onLongClick(View view) {
      // Only app items reach the caller's listener; every long press still clears the text, which
      // reloads all items, closes the panel and is consumed.
      if(view.getId() == ViewIds.appItem) {
         this.longClickListener.onLongClick(view);
      }

      if(this.searchEditText != null) {
         this.searchEditText.setText("");
      }

      this.dismiss();
      return true;
   }

   @Override
   public boolean onKey(View view, int keyCode, KeyEvent event) {
      return false;
   }

   @Override
   public void onTextChanged(CharSequence text, int start, int before, int count) {
   }

   public final void resetColumns() {
      // Fixes the grid at 4 columns; before setup only the field is set, and setup passes it to
      // the adapter.
      this.gridColumns = 4;
      if(this.adapter != null) {
         this.adapter.setColumns(this.gridColumns);
      }

   }

   public final void show() {
      this.setVisibility(View.VISIBLE);
      // A hardware layer for the reveal. Below KitKat the reveal background uses a software
      // layer.
      this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
         this.revealBackground.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }

      // Two delayed steps, at 30 ms and 200 ms, while the animator reports values from 0 to 1 over
      // 300 ms to AnimationUpdateListener.
      this.postDelayed(new ShowRunnable(this), 30L);
      this.postDelayed(new ShowDelayRunnable(this), 200L);
      ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
      animator.setDuration(300L);
      animator.addUpdateListener(new AnimationUpdateListener(this));
      animator.start();
   }

   public final void clearSearch() {
      // Clearing the text runs afterTextChanged, which restores the full list.
      this.searchEditText.setText("");
      if(!this.isClearing) {
         this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.revealBackground.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
         }

         this.isClearing = true;
         this.wipeLayout.hideLayout(true, new HideListener(this));
      }
   }

   @Override
   public void onClick(View view) {
      int id = view.getId();
      if(id == ViewIds.backButton) {
         this.clearSearch();
      } else if(id == ViewIds.appItem) {
         this.clickListener.onClick(view);
      }

      // Runs for every click, including taps on the panel itself; after the back button, unless
      // isClearing has been reset in between, the repeat only resets the text again.
      this.clearSearch();
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // Hides the wipe layout when the panel leaves the window, with a DetachListener rather than
      // the HideListener used by clearSearch.
      this.wipeLayout.hideLayout(true, new DetachListener(this));
   }

   @Override
   public final void onSearchResults(String query, ArrayList results) {
      // emptyView ("no apps found") is visible only when a query finds nothing.
      if(!TextUtils.isEmpty(query) && results.size() == 0) {
         this.emptyView.setVisibility(View.VISIBLE);
      } else {
         this.emptyView.setVisibility(View.GONE);
      }

      this.adapter.setItems(results);
   }
}

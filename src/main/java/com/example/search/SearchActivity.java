/*
 * Hosts the search home screen: a search bar with a choice of engine, an in-app search over
 * installed apps, and a column of cards for recent apps, hot words, top sites, news and an extra
 * card. onCreate wires every view, reads the card order from the "card" preferences and registers
 * a connectivity receiver. Once storage permission is held, it posts DataLoadTask, which fills the
 * package-visible lists and adapters. Typing drives onTextChanged and afterTextChanged, which hide
 * the cards and show matches from the launcher's app list. pageState (home, engine panel, search)
 * is applied by updatePageState and unwound by onBackPressed, while the card order round-trips
 * through CardManager via onActivityResult and refreshCards.
 */
package com.example.search;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.example.search.adapter.HotWordsAdapter;
import com.example.search.adapter.RecentAppsAdapter;
import com.welrovan.sidebar.adapter.NewsAdapter;
import com.example.search.adapter.SearchResultAdapter;
import com.example.search.adapter.TopSitesAdapter;
import com.example.search.util.AppUtils;
import com.example.search.util.SpanLayoutManager;
import com.ol.launcher.AppInfo;
import com.example.search.view.RippleCallback;
import com.example.search.view.RippleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class SearchActivity extends AppCompatActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback,
        TextWatcher,
        View.OnClickListener,
        RippleCallback {

    private static final String logTag = SearchActivity.class.getSimpleName();
    private boolean logEnabled = false;

    /**
     * Index in allHotWords where the next set of six starts; restored from count_hotwords in
     * onCreate, advanced by rotateHotWords and saved in onStop.
     */
    private int hotWordIndex;

    /**
     * Reassigned between the "card" and "engine_style" preference files by onCreate,
     * restoreEngineChoice and onClick; DataLoadTask reads whichever file it points to at that
     * moment.
     */
    SharedPreferences prefs;
    private ScrollView scrollView;
    LinearLayout newsPanel;
    private RecyclerView newsList,
            topSitesList;
    LauncherApp app;
    ImageButton refreshButton;
    ImageView pictureView,
            engineIcon,
            refreshIcon,
            newsRefreshIcon;
    private ImageView searchPicView;
    CheckBox notificationCheck;
    private  TextView moreText;
    TextView hintText;
    private ObjectAnimator refreshAnimator;
    ObjectAnimator newsSpinAnimator,
            hotWordsSpinAnimator;
    /**
     * Holds the lowercase locale country under "country"; used as request parameters and passed to
     * the news adapter and parser.
     */
    Bundle countryParams;

    private LinearLayout homeLayout,
            cardContainer,
            recentAppsLayout;
    /**
     * Card order as strings "N" or "N|G…", where N indexes sectionViews and a second part starting
     * with G hides that section.
     */
    private ArrayList cardList = new ArrayList();
    Context activityContext = this;
    private LinearLayout resultLayout,
            searchLayout;
    private RecyclerView searchResultList,
            hotWordsList,
            recentAppsList;
    LinearLayout topSitesLayout;

    LinearLayout hotWordsLayout;
    private RippleView rippleButton;
    private View searchButton;
    private View enginePanel;
    private EditText searchInput;
    private  RadioGroup engineGroup;
    private boolean searchPending = false;
    /**
     * Splits the query on runs of whitespace; inside the brackets '|' is literal, so a pipe also
     * separates keywords.
     */
    private static final Pattern whitespacePattern = Pattern.compile("[\\s|\\p{javaSpaceChar}]+");

    boolean initialized = false;
    /**
     * visibleHotWords backs the hot words adapter and holds the current set drawn from
     * allHotWords; topSites and newsItems are filled by DataLoadTask or its callbacks.
     */
    List visibleHotWords = new ArrayList(),
            allHotWords = new ArrayList(),
            topSites = new ArrayList(),
            newsItems = new ArrayList();
    TopSitesAdapter topSitesAdapter;
    NewsAdapter newsAdapter;
    private HotWordsAdapter hotWordsAdapter;
    private ConnectivityReceiver connectivityReceiver = null;

    /**
     * Section views in fixed order: recent apps 0, hot words 1, top sites 2, news 3, extra card 4,
     * footer 5; the numbers in cardList index into this list.
     */
    private ArrayList sectionViews = new ArrayList();
    private boolean showNews = true;

    private RecentAppsAdapter recentAppsAdapter = null;
    private int pageState = 1; // 1 home, 2 searchEngine, 3 search

    /**
     * Replaced by LauncherApp's list in onCreate; stays empty when the application is another
     * class, so app search then finds nothing.
     */
    private ArrayList allApps = new ArrayList();

    /**
     * Starts the activity with extra_with_news false, so the default news card entry becomes
     * hidden, and raises the keyboard when showDrawer is true. NEW_TASK lets a non-activity
     * context start it; any failure to start is swallowed.
     */
    public static void launch(Context context, boolean showDrawer) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("extra_with_news", false);
        intent.putExtra("extra_drawer_open", showDrawer);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void refreshCards(ArrayList cardList) {
        if (logEnabled) {
            for (int i = 0; i < cardList.size(); i++) {
                Log.e(logTag, "_____________" + ((String) cardList.get(i)) + "\n");
            }
        }
        // index never advances: each removal shifts the next child into slot 1, so the loop ends
        // with only the first child of cardContainer left.
        int index = 1;
        while (index < cardContainer.getChildCount()) {
            cardContainer.getChildAt(index).getTag();
            Log.e(logTag, "" + cardContainer.getChildAt(index).getTag());
            cardContainer.removeViewAt(index);
        }
        String[] cardInfo;

        // Each entry either appends its section or, when marked hidden, removes the child whose
        // tag equals that section's tag; for example "3|GONE" drops the news section.
        for (index = 0; index < cardList.size(); index++) {
            cardInfo = ((String) cardList.get(index)).split("\\|");
            if (cardInfo.length > 1 && cardInfo[1].startsWith("G")) {
                View hiddenSection = (View) sectionViews.get(Integer.parseInt(cardInfo[0]));

                for (int m = 0; m < cardContainer.getChildCount(); m++) {
                    if (cardContainer.getChildAt(m).getTag() != null &&
                            hiddenSection.getTag().equals(cardContainer.getChildAt(m).getTag())) {
                        cardContainer.removeViewAt(m);
                    }
                }
            } else {
                View v = (View) sectionViews.get(Integer.parseInt(cardInfo[0]));
                // A view must be detached from its current parent before addView, which throws for
                // a view that already has one.
                if (v.getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                cardContainer.addView(v);
            }
        }

        // The footer, last in sectionViews, is detached and re-added at the end, so it always sits
        // at the bottom whatever the card list says.
        if (((View) sectionViews.get(sectionViews.size() - 1)).getParent() != null) {
            ((ViewGroup) ((View) sectionViews.get(sectionViews.size() - 1)).getParent()).removeView((View) sectionViews.get(sectionViews.size() - 1));
        }
        cardContainer.addView((View) sectionViews.get(sectionViews.size() - 1));
    }

    /**
     * Both read and write storage must be granted; 0 is PackageManager.PERMISSION_GRANTED.
     */
    private boolean hasStoragePermission() {
        return (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0) &&
                ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    /**
     * Returns true as soon as any one keyword matches, trying in turn: a prefix of the lowercased
     * title or of its transliterated form, containment in the title with spaces removed, a prefix
     * of the transliterated name with spaces removed, a prefix of any single word, containment in
     * the initials of the transliterated words, and a prefix of the joined transliterated name
     * after dropping leading words. Untitled apps never match, and any exception makes the result
     * false.
     */
    private static boolean matchesApp(AppInfo app, String[] filterKeywords) {
        if (TextUtils.isEmpty(app.title)) {
            return false;
        }

        try {
            String name = app.title.toString().toLowerCase();
            String localName = com.kk.liblauncher.text.NameTransliterator.getInstance().transliterate(name).toLowerCase();
            String trimNameNoSpace = name.trim().replaceAll(" ", "");
            String trimLocalNameNoSpace = localName.trim().replaceAll(" ", "");

            String keyword;
            for (int i = 0; i < filterKeywords.length; i++) {
                keyword = filterKeywords[i];

                if (!(name.startsWith(keyword) ||
                        localName.startsWith(keyword) ||
                        trimNameNoSpace.contains(keyword) ||
                        trimLocalNameNoSpace.startsWith(keyword))) {

                    // Check words whether begin with keyword
                    String[] nameSlices = name.split(" ");
                    String[] localNameSlices = localName.split(" ");
                    int sliceCount = nameSlices.length + localNameSlices.length;
                    boolean isMatch = false;
                    for (int j = 0; j < sliceCount; j++) {
                        if (j < nameSlices.length) {
                            if (nameSlices[j].startsWith(keyword)) {
                                isMatch = true;
                                break;
                            }
                        } else if (localNameSlices[j - nameSlices.length].startsWith(keyword)) {
                            isMatch = true;
                            break;
                        }
                    }

                    // Check abbr whether contain keyword
                    if (!isMatch) {
                        String nameAbbr = "";
                        for (int j = 0; j < localNameSlices.length; j++) {
                            // An empty word, as from two spaces in a row, makes substring(0, 1)
                            // throw, so the catch returns false for that app.
                            nameAbbr = nameAbbr + localNameSlices[j].substring(0, 1);
                        }
                        if (nameAbbr.contains(keyword)) {
                            isMatch = true;
                        }
                    }

                    // Check whether the keyword starts at a later word of the joined local name
                    if (!isMatch) {
                        // Strips leading words one at a time from the joined name; for "my cool
                        // app" it tests "coolapp" and then "app". The last word is never stripped,
                        // so there is one pass fewer than there are words.
                        int length = localNameSlices.length - 1;
                        String localTemp = trimLocalNameNoSpace;
                        for (int j = 0; j < length; j++) {
                            if (localNameSlices[j].length() > 0) {
                                localTemp = localTemp.substring(localNameSlices[j].length(), localTemp.length());
                                if (localTemp.startsWith(keyword)) {
                                    isMatch = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (isMatch) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Posts DataLoadTask 100 ms later on a Handler bound to the calling thread's looper; both
     * callers run on the main thread, so the load and its direct adapter updates run there too.
     */
    final void scheduleLoad() {
        new Handler().postDelayed(new DataLoadTask(this), 100);
    }

    /**
     * Adds the next six hot words, wrapping to the start of allHotWords. If the loading spinner is
     * visible, it is stopped and swapped for the button without clearing visibleHotWords;
     * otherwise the button spins and the list is cleared. Example with 10 words and hotWordIndex
     * 8: words 8 and 9 are taken, the first 8 entries are shuffled once, then indices 0 to 3 are
     * taken and hotWordIndex becomes 4.
     */
    final void rotateHotWords() {
        if (allHotWords.size() > 0) {
            if (refreshIcon.getVisibility() == View.VISIBLE) {
                hotWordsSpinAnimator.cancel();
                refreshIcon.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);
            } else {
                refreshAnimator.start();
                visibleHotWords.clear();
            }
            int shuffled = 0;
            int lastShown = 0;
            for (int x = 0; x < 6; ) {
                if (hotWordIndex + x < allHotWords.size()) {
                    visibleHotWords.add(allHotWords.get(hotWordIndex + x));
                    lastShown = hotWordIndex + x;
                } else {
                    if (shuffled == 0) {
                        // shuffle only the words not yet in this set
                        Collections.shuffle(allHotWords.subList(0, Math.min(hotWordIndex, allHotWords.size())));
                        shuffled = 1;
                    }
                    visibleHotWords.add(allHotWords.get((hotWordIndex + x) % allHotWords.size()));
                    lastShown = (hotWordIndex + x) % allHotWords.size();
                }
                x++;
            }
            hotWordIndex = lastShown + 1;
            hotWordsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs UiUpdateTask on the UI thread; DataLoadTask calls this when its news step throws.
     */
    final void postUiUpdate() {
        runOnUiThread(new UiUpdateTask(this));
    }

    /**
     * Restore search engine style
     */
    private void restoreEngineChoice() {
        // Also leaves the shared prefs field on the engine_style file; a missing value selects the
        // first engine, and an unknown one leaves the radio group unchanged.
        prefs = getSharedPreferences("engine_style", MODE_PRIVATE);

        if (prefs.getString("engine_style", "google").equals("google")) {
            engineGroup.check(IdRes.engine_google);
        } else if (prefs.getString("engine_style", "google").equals("bing")) {
            engineGroup.check(IdRes.engine_bing);
        } else if (prefs.getString("engine_style", "google").equals("yahoo")) {
            engineGroup.check(IdRes.engine_yahoo);
        }
    }

    /**
     * Update page state according to pageState value
     */
    private void updatePageState() {
        // Case 1 restores the cards and fades the scroll view in from transparent over 300 ms.
        // Case 2 hides the cards to show the engine panel. Case 3 only hides the engine panel,
        // leaving the cards and results as the text callbacks set them.
        switch (pageState) {
            case 1:
                homeLayout.setVisibility(View.VISIBLE);
                scrollView.setAlpha(0);
                enginePanel.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);

                ObjectAnimator objAnimator = ObjectAnimator.ofFloat(scrollView, ViewAnimator.ALPHA, scrollView.getAlpha(), 1);
                objAnimator.setDuration(300);
                objAnimator.start();

                cardContainer.setVisibility(View.VISIBLE);
                break;
            case 2:
                cardContainer.setVisibility(View.GONE);
                homeLayout.setVisibility(View.VISIBLE);
                enginePanel.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                break;
            case 3:
                homeLayout.setVisibility(View.VISIBLE);
                enginePanel.setVisibility(View.GONE);
                break;
            default:
        }
    }

    public final void saveTimestamp(String name) {
        // Stores the current local time as "yyyy-MM-dd HH:mm:ss" under the given key in default
        // preferences; commit() writes synchronously.
        String t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(name, t).commit();
    }

    /**
     * After search text changed, refresh result list and show list.
     * @param editable the new text
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // For an empty query the method returns before pageState changes; onTextChanged has
        // already restored the cards and hidden the results.
        String query = editable.toString();

        // nothing to search for an empty query
        if (TextUtils.isEmpty(query)) {
            return;
        }

        query = query.toLowerCase();

        // refresh result list
        ArrayList searchResultList = new ArrayList();
        // A query starting with whitespace yields an empty first keyword, and since every string
        // starts with the empty string, every titled app then matches.
        String[] keywords = whitespacePattern.split(query);
        // At most 12 apps are kept, in allApps order; the loop still walks the remaining apps but
        // adds none.
        int searchResultListSize = 12;
        Iterator it = allApps.iterator();

        while (it.hasNext()) {
            AppInfo app = (AppInfo) it.next();

            int resultCount = searchResultList.size();
            if (resultCount < searchResultListSize && matchesApp(app, keywords)) {
                searchResultList.add(app);
            }
        }

        // update result list
        if (searchResultList.size() > 0) {
            // A fresh four-column layout and adapter are built on every keystroke that has
            // matches.
            this.searchResultList.setLayoutManager(new SpanLayoutManager(4));
            this.searchResultList.setAdapter(new SearchResultAdapter(searchResultList, this.activityContext));
            resultLayout.setVisibility(View.VISIBLE);
        } else {
            resultLayout.setVisibility(View.GONE);
        }

        // change page as search result panel
        pageState = 3;
        updatePageState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is the CardManager launch in onComplete; its returned list becomes the
        // new card order. Other codes and non-OK results are ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    cardList = intent.getStringArrayListExtra("list");
                    refreshCards(cardList);
                    return;
                }
            default:
        }
    }

    @Override
    public void onBackPressed() {
        // if result layout or engine list is showing, switch to normal panel and restore search bar
        if (pageState == 2 || resultLayout.getVisibility() == View.VISIBLE) {
            // Sends the abandoned query to the server with the GaidUtil value and the current time
            // in ms, then clears the field. Clearing fires onTextChanged, which shows the cards
            // and hides the results, before pageState returns to 1.
            if (searchInput != null && !TextUtils.isEmpty(searchInput.getText())) {
                String searchContent = searchInput.getText().toString(); // get text

                // record search content by server
                String gaid = com.galtanix.util.GaidUtil.getGaid(this.activityContext);
                Bundle params = new Bundle();
                params.putString("search_key", searchContent);
                params.putString("gaid", gaid);
                params.putString("time", "" + System.currentTimeMillis());
                com.lib.http.HttpUtil.post(com.lib.http.ServerHost.apply("https://203.0.113.10:8002/search/str.php"), params);

                // clear search bar content
                searchInput.setText("");
            }

            pageState = 1;
            updatePageState();

            return;
        }

        // clean search content(if have) after back to normal panel from search result panel
        if (pageState == 3 && searchInput != null) {
            searchInput.setText("");
        }

        // Reached from home, or from search state without visible results; the activity then
        // handles back in the usual way.
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        // hot words refresh
        int id = view.getId();
        if (id == IdRes.hot_words_refresh) {
            com.ol.analytics.EventLogger.logEvent(this.activityContext, "search_homepage_hwrefresh");
            // Shows the next six hot words after logging the refresh event.
            rotateHotWords();
        } else if (id == IdRes.more_text) {
            return;
        } else {
            // search engine icon
            if (id == IdRes.engine_icon) {
                // Opens the engine panel and re-selects the stored engine.
                pageState = 2;
                updatePageState();
                restoreEngineChoice();
                com.ol.analytics.EventLogger.logEvent(this.activityContext, "search_homepage_SE");
                return;
            }

            // search logo
            if (id == IdRes.search_pic) {
                prefs = getSharedPreferences("engine_style", MODE_PRIVATE);

                // With an empty input nothing is opened or posted, but the click event is still
                // logged.
                if (!TextUtils.isEmpty(this.searchInput.getText())) {
                    String searchKey = searchInput.getText().toString();
                    String engine = prefs.getString("engine_style", "google");

                    // open the query with the chosen engine
                    if (engine != null && engine.equals("google")) {
                        // The query is URL-encoded before being appended. An engine value other
                        // than the three known ones opens nothing but still posts the query.
                        AppUtils.openUrl(this, "http://www.google.com/search?q=" + Uri.encode(searchKey));
                    } else if (engine != null && engine.equals("bing")) {
                        AppUtils.openUrl(this, "http://" + "bing.com" + "/search?q=" + Uri.encode(searchKey));
                    } else if (engine != null && engine.equals("yahoo")) {
                        AppUtils.openUrl(this, "https://search.yahoo.com/search?p=" + Uri.encode(searchKey));
                    }

                    // record search content by server
                    String gaid = com.galtanix.util.GaidUtil.getGaid(this.activityContext);
                    Bundle bundle = new Bundle();
                    bundle.putString("search_key", searchKey);
                    bundle.putString("gaid", gaid);
                    bundle.putString("time", "" + System.currentTimeMillis());
                    com.lib.http.HttpUtil.post(com.lib.http.ServerHost.apply("https://203.0.113.10:8002/search/str.php"), bundle);
                }

                com.ol.analytics.EventLogger.logEvent(this.activityContext, "search_click_searchpic");
                return;
            }

            // search input
            if (id == IdRes.search_input) {
                return;
            }

            // search bar
            if (id == IdRes.search_bar) {
                // Focuses the input, toggles the soft keyboard and enters search state.
                this.searchInput.requestFocus();
                InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                pageState = 3;
                updatePageState();
                com.ol.analytics.EventLogger.logEvent(this.activityContext, "search_homepage_search");
                return;
            }

            // picture
            if (id == IdRes.picture_view) {
                com.ol.analytics.EventLogger.logEvent(this.activityContext, "search_click_picture");
                return;
            }
        }
    }

    @Override
    public final void onComplete(RippleView view) {
        // Sends the current card list to CardManager with request code 1, matched in
        // onActivityResult; the news page gets the country bundle under the package-prefixed key
        // with request code 11, which onActivityResult ignores.
        if (view.getId() == IdRes.card_manage) {
            Intent i = new Intent(this, CardManager.class);
            i.putStringArrayListExtra("list", this.cardList);
            this.startActivityForResult(i, 1);
            com.ol.analytics.EventLogger.logEvent(this.activityContext, "search_homepage_cardmanage");
        } else if (view.getId() == IdRes.more_news){
            Intent intent = new Intent(this.getApplicationContext(), MoreNewsActivity.class);
            intent.putExtra(getPackageName() + ".country", countryParams);
            startActivityForResult(intent, 11);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.activity_search);
        Intent intent = this.getIntent();
        if(intent != null) {
            // extra_with_news defaults to true, so a plain launch shows news while launch() hides
            // it.
            this.showNews = intent.getBooleanExtra("extra_with_news", true);
        }

        View extraCard = this.findViewById(IdRes.extra_card);
        View hotWordsSection = this.findViewById(IdRes.hot_words_section);
        View topSitesSection = this.findViewById(IdRes.top_sites_section);
        View newsSection = this.findViewById(IdRes.news_section);
        View footerSection = this.findViewById(IdRes.footer_section);
        View recentAppsSection = this.findViewById(IdRes.recent_apps_section);
        // The order of these adds fixes the numbers used in cardList and exchanged with
        // CardManager.
        this.sectionViews.add(recentAppsSection);
        this.sectionViews.add(hotWordsSection);
        this.sectionViews.add(topSitesSection);
        this.sectionViews.add(newsSection);
        this.sectionViews.add(extraCard);
        this.sectionViews.add(footerSection);

        this.prefs = this.getSharedPreferences("card", MODE_PRIVATE);
        // By default sections 0 to 4 appear in order, with news hidden when showNews is false. The
        // footer is left out because refreshCards always appends it.
        this.cardList.add(this.prefs.getString("v1", "0"));
        this.cardList.add(this.prefs.getString("v2", "1"));
        this.cardList.add(this.prefs.getString("v3", "2"));
        this.cardList.add(this.prefs.getString("v4", this.showNews?"3":"3|GONE"));
        this.cardList.add(this.prefs.getString("v5", "4"));

        AppUtils.applyThemeColor(this, ContextCompat.getColor(this, ColorRes.theme_color));
        this.rippleButton = (RippleView)this.findViewById(IdRes.card_manage);
        this.rippleButton.setOnRippleCompleteListener(this);

        this.searchButton = this.findViewById(IdRes.search_bar);
        this.searchButton.setOnClickListener(this);

        // The country must exist before the news adapter is built and before DataLoadTask reads
        // it.
        this.countryParams = new Bundle();
        String country = this.getResources().getConfiguration().locale.getCountry();
        this.countryParams.putString("country", country.toLowerCase());
        this.scrollView = (ScrollView)this.findViewById(IdRes.scroll_view);
        this.resultLayout = (LinearLayout)this.findViewById(IdRes.result_layout);
        this.searchResultList = (RecyclerView)this.findViewById(IdRes.result_list);
        this.searchLayout = (LinearLayout)this.findViewById(IdRes.search_layout);
        this.homeLayout = (LinearLayout)this.findViewById(IdRes.home_layout);
        this.pictureView = (ImageView)this.findViewById(IdRes.picture_view);
        this.pictureView.setOnClickListener(this);
        this.hintText = (TextView)this.findViewById(IdRes.hint_text);
        this.moreText = (TextView)this.findViewById(IdRes.more_text);
        this.moreText.setOnClickListener(this);
        this.cardContainer = (LinearLayout)this.findViewById(IdRes.card_container);
        ((RelativeLayout)this.findViewById(IdRes.center_hint)).setVisibility(View.GONE);
        this.engineIcon = (ImageView)this.findViewById(IdRes.engine_icon);
        this.engineIcon.setOnClickListener(this);
        this.searchInput = (EditText)this.findViewById(IdRes.search_input);
        this.searchInput.addTextChangedListener(this);
        this.searchInput.setOnClickListener(this);
        this.searchPicView = (ImageView)this.findViewById(IdRes.search_pic);
        this.searchPicView.setOnClickListener(this);
        this.enginePanel = this.findViewById(IdRes.engine_panel);
        this.engineGroup = (RadioGroup)this.enginePanel.findViewById(IdRes.engine_group);
        this.notificationCheck = (CheckBox)this.findViewById(IdRes.notification_check);

        if (PreferenceManager.getDefaultSharedPreferences(this.activityContext).getBoolean("pref_set_notification", false)) {
            this.notificationCheck.setChecked(true);
        } else {
            this.notificationCheck.setChecked(false);
        }

        if (PreferenceManager.getDefaultSharedPreferences(this.activityContext).getBoolean("pref_enable_notification_toolbar", false)) {
            this.notificationCheck.setChecked(true);
        } else {
            this.notificationCheck.setChecked(false);
        }

        this.notificationCheck.setOnClickListener(new NotificationCheckListener(this));
        this.engineGroup.setOnCheckedChangeListener(new EngineChangeListener(this));
        // Besides checking the stored engine, this leaves prefs pointing at the engine_style file
        // for DataLoadTask.
        restoreEngineChoice(); // call restore search engine style

        this.topSitesLayout = (LinearLayout)this.findViewById(IdRes.top_sites_section);
        this.topSitesList = (RecyclerView)this.findViewById(IdRes.top_sites_list);
        this.topSitesList.setLayoutManager(new SpanLayoutManager(5));
        this.topSitesList.setNestedScrollingEnabled(false);
        this.topSitesAdapter = new TopSitesAdapter(this, this.topSites);
        this.topSitesList.setAdapter(this.topSitesAdapter);
        this.topSitesAdapter.setOnItemClickListener(new TopSiteClickListener(this));
        this.newsPanel = (LinearLayout)this.findViewById(IdRes.news_section);
        this.newsRefreshIcon = (ImageView)this.findViewById(IdRes.news_refresh_icon);
        this.newsList = (RecyclerView)this.findViewById(IdRes.news_list);
        this.newsList.setNestedScrollingEnabled(false);
        this.newsAdapter = new NewsAdapter(this, this.newsItems, this.countryParams.getString("country"));
        this.newsList.setAdapter(this.newsAdapter);
        this.newsList.setLayoutManager(new SpanLayoutManager(1));
        this.hotWordsLayout = (LinearLayout)this.findViewById(IdRes.hot_words_section);
        FrameLayout refreshFrame = (FrameLayout)this.findViewById(IdRes.hot_words_refresh);
        refreshFrame.setOnClickListener(this);
        this.refreshButton = (ImageButton)this.findViewById(IdRes.refresh_button);
        this.refreshIcon = (ImageView)this.findViewById(IdRes.refresh_icon);
        this.hotWordsList = (RecyclerView)this.findViewById(IdRes.hot_words_list);
        this.hotWordsList.setNestedScrollingEnabled(false);
        this.hotWordsList.setLayoutManager(new SpanLayoutManager(2));
        this.hotWordsAdapter = new HotWordsAdapter(this, this.visibleHotWords);
        this.hotWordsList.setAdapter(this.hotWordsAdapter);
        this.hotWordsAdapter.setOnItemClickListener(new HotWordClickListener(this));
        // Set only after every view and adapter above exists.
        this.initialized = true; // mark as initialized

        // watch connectivity changes
        this.connectivityReceiver = new ConnectivityReceiver(this);
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(this.connectivityReceiver, filter);

        // When no position has been saved, the starting hot-word index comes from an integer
        // resource.
        int hotWordsHash = getResources().getInteger(IntRes.hastOfHotWords);
        this.hotWordIndex = PreferenceManager.getDefaultSharedPreferences(this).getInt("count_hotwords", hotWordsHash);
        // The refresh button makes one 400 ms turn per start; the news and hot-word icons spin at
        // a constant rate until cancelled.
        this.refreshAnimator = ObjectAnimator.ofFloat(this.refreshButton, "rotation", new float[] {0.0F, 360.0F});
        this.refreshAnimator.setDuration(400L);
        this.newsSpinAnimator = ObjectAnimator.ofFloat(this.newsRefreshIcon, "rotation", new float[] {0.0F, 360.0F});
        this.newsSpinAnimator.setDuration(500L);
        this.newsSpinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.newsSpinAnimator.setInterpolator(new LinearInterpolator());
        this.hotWordsSpinAnimator = ObjectAnimator.ofFloat(this.refreshIcon, "rotation", new float[] {0.0F, 360.0F});
        this.hotWordsSpinAnimator.setDuration(500L);
        this.hotWordsSpinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.hotWordsSpinAnimator.setInterpolator(new LinearInterpolator());

        // load data
        if (Build.VERSION.SDK_INT >= 23 && !this.hasStoragePermission()) {
            // Loading waits for onRequestPermissionsResult with request code 1; otherwise it is
            // scheduled right away.
            ActivityCompat.requestPermissions(this, new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        } else {
            this.scheduleLoad();
        }

        // Read all and recent apps from the application
        ArrayList recentApps = new ArrayList();
        // Only a LauncherApp application supplies apps; otherwise allApps stays empty and
        // recentApps remains an empty list.
        if (this.getApplication() instanceof LauncherApp) {
            if (!this.allApps.isEmpty()) {
                this.allApps.clear();
            }

            this.app = (LauncherApp)this.getApplication();
            this.allApps = this.app.getAllApps();
            recentApps = this.app.getRecentApps();
        }

        this.recentAppsLayout = (LinearLayout)this.findViewById(IdRes.recent_apps_section);
        this.recentAppsList = (RecyclerView)this.findViewById(IdRes.recent_apps_list);
        this.recentAppsList.setLayoutManager(new SpanLayoutManager(4));
        this.recentAppsAdapter = new RecentAppsAdapter(this, recentApps);
        this.recentAppsList.setAdapter(this.recentAppsAdapter);

        // Hides the recent apps card when there is nothing to show.
        if (recentApps == null || recentApps.size() == 0) {
            this.recentAppsLayout.setVisibility(View.GONE);
        }

        RippleView rippleView = (RippleView)this.findViewById(IdRes.more_news);
        rippleView.setOnRippleCompleteListener(this);


        if(intent != null) {
            // A true extra_drawer_open focuses the input and forces the keyboard up.
            boolean shouldShowDrawer = intent.getBooleanExtra("extra_drawer_open", false);
            if(shouldShowDrawer) {
                this.searchInput.requestFocus();
                InputMethodManager inputM = (InputMethodManager)this.activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputM.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }

        // Runs after every section view is wired, so the cards can be arranged in the saved order.
        this.refreshCards(this.cardList);

        if (getIntent() != null && getIntent().getBooleanExtra("GUIDE_TO_SHOW_SEARCH", false)) {
            // Shows the search guide after 1500 ms when the intent asks for it.
            new Handler().postDelayed(new SearchGuideTask(this), 1500);
        }
    }

    @Override
    protected void onDestroy() {
        if (this.connectivityReceiver != null) {
            // Unregisters the receiver registered in onCreate.
            this.unregisterReceiver(this.connectivityReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Only the first result is checked here; hasStoragePermission then confirms both. A
            // denial shows a toast, and nothing is loaded.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                if (this.hasStoragePermission()) {
                    this.scheduleLoad();
                }
            } else {
                Toast.makeText(this, "Please allow permission for search!", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    protected void onStop() {
        // Persists the hot-word position so the next visit continues where this one stopped;
        // commit() writes synchronously.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("count_hotwords", hotWordIndex).commit();
        super.onStop();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires before afterTextChanged: empty text restores the cards and hides the results,
        // while any text hides the cards.
        if (TextUtils.isEmpty(s)) {
            cardContainer.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
        } else {
            cardContainer.setVisibility(View.GONE);
        }

    }
}

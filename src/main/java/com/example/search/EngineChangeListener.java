/*
 * Maps the checked radio button to an engine name and icon. It stores the name under the key
 * engine_style in the prefs of the same name and updates the engine icon. HotWordClickListener
 * reads that stored name back when a hot word is tapped.
 */
package com.example.search;

import android.content.Context;
import android.widget.RadioGroup;

import com.welrovan.ol.R;

/** Stores the chosen search engine in engine_style and shows its icon. */
final class EngineChangeListener implements RadioGroup.OnCheckedChangeListener {
    final SearchActivity activity;

    EngineChangeListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String engine;
        int icon;
        if (checkedId == IdRes.engine_bing) {
            engine = "bing";
            icon = R.drawable.search_engine_bing;
        } else if (checkedId == IdRes.engine_yahoo) {
            engine = "yahoo";
            icon = R.drawable.search_engine_yahoo;
        } else if (checkedId == IdRes.engine_google) {
            engine = "google";
            icon = R.drawable.search_engine_google;
        } else {
            // Any other id, such as -1 when the group is cleared, leaves both the prefs and the
            // icon unchanged.
            return;
        }
        // commit writes synchronously, so the choice is stored before a following hot word tap
        // reads it.
        activity.getSharedPreferences("engine_style", Context.MODE_PRIVATE).edit().putString("engine_style", engine).commit();
        activity.engineIcon.setImageResource(icon);
    }
}

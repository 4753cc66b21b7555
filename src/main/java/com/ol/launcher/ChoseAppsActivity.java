/*
 * Queries every activity that answers the launcher's main intent, sorts them by label, drops those
 * in hidden packages, and shows the rest as a multiple-choice list. mComponents and the list's
 * titles are filled in step, so list position i always stands for mComponents entry i; the Done
 * listener relies on this to map ticked positions back to components. Only Done sets RESULT_OK;
 * leaving any other way keeps the Activity default of RESULT_CANCELED with no data.
 */
package com.ol.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welrovan.ol.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lets the user tick apps: every launchable app but the hidden ones, the given ones ticked
 * first. Done returns the ticked apps' components (EXTRA_SELECTED_APPS) to the caller.
 */
public class ChoseAppsActivity extends Activity {
    static final String EXTRA_TITLE = "extra_title";
    static final String EXTRA_CHECKED_APPS = "extra_checked_apps";
    static final String EXTRA_HIDE_PKGS = "extra_hide_pkgs";
    public static final String EXTRA_SELECTED_APPS = "extra_selected_apps";

    /**
     * Same order as the list rows; filled once in onCreate and read by the Done listener.
     */
    private final ArrayList<ComponentName> mComponents = new ArrayList<ComponentName>();
    private ListView mList;

    /**
     * Opens the chooser for a result. hidePkgs: packages each followed by ";" that are not
     * offered (null for none).
     */
    public static void startActivityForComponentNameResult(Activity activity, ArrayList<ComponentName> checked,
            String hidePkgs, String title, int requestCode) {
        Intent intent = new Intent(activity, ChoseAppsActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_CHECKED_APPS, checked);
        // Matched later by substring against each package name plus ";", so "com.a;com.b;" hides
        // both packages.
        intent.putExtra(EXTRA_HIDE_PKGS, hidePkgs);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chose_apps_activity);
        Intent intent = getIntent();
        if (intent.getStringExtra(EXTRA_TITLE) != null) {
            setTitle(intent.getStringExtra(EXTRA_TITLE));
        }
        String hidePkgs = intent.getStringExtra(EXTRA_HIDE_PKGS);
        ArrayList<ComponentName> checked = intent.getParcelableArrayListExtra(EXTRA_CHECKED_APPS);

        final PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Copied into a new list so it can be sorted in place.
        List<ResolveInfo> infos = new ArrayList<ResolveInfo>(pm.queryIntentActivities(mainIntent, 0));
        // A collator for the current locale sorts labels by that language's rules rather than by
        // character codes.
        final Collator collator = Collator.getInstance();
        Collections.sort(infos, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo a, ResolveInfo b) {
                return collator.compare(String.valueOf(a.loadLabel(pm)), String.valueOf(b.loadLabel(pm)));
            }
        });
        ArrayList<String> titles = new ArrayList<String>();
        for (ResolveInfo info : infos) {
            String pkg = info.activityInfo.packageName;
            // With hidePkgs "com.a;com.b;", package com.b is skipped because the string contains
            // "com.b;".
            if (hidePkgs != null && hidePkgs.contains(pkg + ";")) {
                continue;
            }
            // Component and title are added together so their indexes stay aligned.
            mComponents.add(new ComponentName(pkg, info.activityInfo.name));
            titles.add(String.valueOf(info.loadLabel(pm)));
        }

        mList = (ListView) findViewById(R.id.chose_apps_list);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, titles));
        // A null list leaves every row unticked; a checked component that is hidden or not
        // installed has no row and is simply dropped.
        if (checked != null) {
            for (int i = 0; i < mComponents.size(); i++) {
                mList.setItemChecked(i, checked.contains(mComponents.get(i)));
            }
        }
        findViewById(R.id.chose_apps_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ComponentName> selected = new ArrayList<ComponentName>();
                // Positions never ticked are absent and read as false.
                SparseBooleanArray ticked = mList.getCheckedItemPositions();
                for (int i = 0; i < mComponents.size(); i++) {
                    if (ticked.get(i)) {
                        selected.add(mComponents.get(i));
                    }
                }
                Intent data = new Intent();
                data.putParcelableArrayListExtra(EXTRA_SELECTED_APPS, selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}

/*
 * A settings screen for the sidebar. It reads the night-mode flag, the sidebar on/off setting and
 * the background style (1 to 4) from the default preferences, then builds the toolbar, the style
 * chooser row, the on/off switch and a four-entry settings list. Other classes read the style
 * through the static getBackgroundStyle. Leaving through back or the up button broadcasts
 * "action_update_loading_news", and if the stored style differs from the one read in onCreate,
 * onDestroy kills the process.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calvetec.util.ColorDividerDecoration;
import com.welrovan.sidebar.adapter.SettingsAdapter;
import com.welrovan.sidebar.utils.DensityUtils;
import com.welrovan.sidebar.view.SwitchButton;

import java.util.ArrayList;

public class SiderBarConfigActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    SettingsAdapter adapter;
    TextView styleLabel;
    /**
     * A snapshot of sidebarEnabled taken in onCreate, before the switch can change anything.
     */
    boolean initialSidebarEnabled;
    Context context = this;
    private View styleChooserView;
    private SwitchButton sidebarSwitch;
    private ArrayList menuItems = new ArrayList<>();
    private boolean sidebarEnabled;
    /**
     * The style as it was when onCreate ran; onDestroy compares it with the value stored now.
     */
    private int backgroundStyle = 1;
    boolean nightMode = false;
    private boolean showStyleChooser = true;

    /**
     * Returns 1 when no style has been stored yet.
     */
    public static int getBackgroundStyle(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("sidebar_background_style", 1);
    }

    /**
     * commit() stores the flag synchronously, so the new activity's onCreate reads the new value.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it, and any launch failure is
     * ignored.
     */
    public static void restartWithNightMode(Context context, boolean night){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sidebar_night_key", night).commit();
        Intent intent = new Intent(context, SiderBarConfigActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        }catch (Exception ignored){}
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        // The broadcast is sent after super.onBackPressed() has begun finishing the activity.
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction("action_update_loading_news");
        sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme has to run before setContentView, or the night theme would not apply to the
        // inflated views.
        nightMode = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                "sidebar_night_key", false);
        if(nightMode) setTheme(StyleRes.night_theme);
        setContentView(LayoutRes.activity_sidebar_config);

        sidebarEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                "pref_desktop_enable_side_bar", true);
        initialSidebarEnabled = sidebarEnabled;

        Intent intent = getIntent();
        if(intent != null){
            // The style chooser is shown unless the starting intent passes false for this extra.
            showStyleChooser = intent.getBooleanExtra("sidebar_show_choose_bg_style", true);
        }

        final int primaryColor = ContextCompat.getColor(this, ColorRes.primary);
        // When the primary color is pure white, the status bar uses the fallback color instead;
        // the toolbar then keeps its layout background.
        final int statusBarColor = primaryColor == Color.WHITE ? ContextCompat.getColor(this, ColorRes.primary_fallback) : primaryColor;
        DensityUtils.setStatusBarColor(SiderBarConfigActivity.this, statusBarColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, ColorRes.navigation_bar));
        }

        recyclerView = (RecyclerView) findViewById(IdRes.config_recycler_view);
        toolbar = (Toolbar) findViewById(IdRes.config_toolbar);
        if(primaryColor != Color.WHITE) toolbar.setBackgroundColor(primaryColor);

        styleLabel = (TextView) findViewById(IdRes.background_style_label);

        backgroundStyle = getBackgroundStyle(this);
        // Each style gets its label text; any other value leaves the label as it is in the layout.
        if (backgroundStyle == 1) {
            styleLabel.setText(StringRes.background_style_wallpaper);
        }else if(backgroundStyle == 2){
            styleLabel.setText(StringRes.background_style_white);
        }else if(backgroundStyle == 3){
            styleLabel.setText(StringRes.background_style_card);
        }else if(backgroundStyle == 4){
            styleLabel.setText(StringRes.background_style_transparent);
        }

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if(nightMode){
            recyclerView.addItemDecoration(new ColorDividerDecoration(ContextCompat.getColor(this, ColorRes.divider_night)));
        }else {
            recyclerView.addItemDecoration(new ColorDividerDecoration(Color.parseColor("#e8e8e8")));
        }
        styleChooserView = findViewById(IdRes.background_style_chooser);
        if(!showStyleChooser) styleChooserView.setVisibility(View.GONE);
        styleChooserView.setOnClickListener(new StyleDialogClickListener(this));

        sidebarSwitch = (SwitchButton) findViewById(IdRes.sidebar_switch);
        // The switch is only ever turned on here; the off state depends on the switch's initial
        // state.
        if(sidebarEnabled) sidebarSwitch.setSwitchOn(true);
        sidebarSwitch.setOnCheckedChangeListener(new SideBarSwitchListener(this));

        // Four entries are added; the adapter also gets the RecyclerView itself.
        menuItems.add(context.getResources().getString(StringRes.settings_item_first));
        menuItems.add(context.getResources().getString(StringRes.settings_item_second));
        menuItems.add(context.getResources().getString(StringRes.settings_item_third));
        menuItems.add(context.getResources().getString(StringRes.settings_item_fourth));
        adapter = new SettingsAdapter(this, menuItems, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * For example, if the activity opened with style 1 and the user picked 3, the stored value no
     * longer matches and the process is killed, so super.onDestroy() is not reached in that case.
     */
    @Override
    protected void onDestroy() {
        // a changed background style only takes effect after a restart
        if(getBackgroundStyle(getApplicationContext()) != backgroundStyle)
            android.os.Process.killProcess(android.os.Process.myPid());

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button broadcasts here and then again inside onBackPressed, so one press sends
        // the action twice.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            intent.setAction("action_update_loading_news");
            sendBroadcast(intent);
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.b.a.b.b(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title and its white color are reapplied on every resume, not only in onCreate.
        toolbar.setTitle(StringRes.sidebar_settings_title);
        toolbar.setTitleTextColor(Color.WHITE);
        com.b.a.b.a(this);
    }


}

/*
 * Screen that lists running apps with check boxes, shows memory usage and sends the checked apps
 * to the system app-details screens. onResume starts AppLoadTask on a worker thread, whose result
 * DeepCleanHandler puts in place on the UI thread, and the adapter reports check changes through
 * setItemChecked. CleanClickListener opens the screens, and onActivityResult switches to the
 * completion view when the last one returns. An overlay guide, either AccessibilityGuide or
 * ToastAccessibilityGuide, is hidden on every resume and every result.
 */
package com.ol.deepclean;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calvetec.adapter.AppListAdapter;
import com.calvetec.adapter.CheckChangeListener;
import com.calvetec.battery.MyAccessibilityService;
import com.calvetec.util.ColorDividerDecoration;
import com.calvetec.view.CirCleView;
import com.welrovan.ol.R;
import com.welrovan.sidebar.view.CleanupToolView;
import com.ol.launcher.util.MiuiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeepCleanFragment extends Fragment implements CheckChangeListener {
    Activity activity;
    /**
     * Built on a background thread by AppLoadTask and set here on the UI thread by
     * DeepCleanHandler, with checkedStates; CleanClickListener reads them there.
     */
    List apps = new ArrayList<>();
    /**
     * Refilled from apps and checkedStates on each clean click.
     */
    List selectedApps = new ArrayList<>();
    List unselectedApps = new ArrayList<>();
    /**
     * Keys are positions in apps and values say whether that row is checked; AppLoadTask starts
     * every entry at true.
     */
    Map checkedStates = new HashMap<>();
    AppListAdapter adapter;
    AccessibilityGuide guide;
    /**
     * After onCreateView exactly one of guide and guideFallback is non-null, chosen by the device
     * check there.
     */
    ToastAccessibilityGuide guideFallback;
    /**
     * onActivityResult treats this code as the return from the enable flow; 2 is the code for the
     * last details screen.
     */
    private final int assistRequestCode = 1;
    /**
     * Nulled in onDestroy once its pending work is cleared.
     */
    DeepCleanHandler handler;
    /**
     * Steps in the current circle sweep; ProgressRunnable counts it up to 51 and
     * AnimationEndListener zeroes it.
     */
    int progressCounter = 0;
    CirCleView circleView;
    private TextView backHomeView;
    HideRunnable hideRunnable;
    /**
     * True from when CleanClickListener opens the screens until the request-2 result arrives, so a
     * stray result does nothing.
     */
    boolean cleaning;
    private View deepCleanContent;
    private View completeCleanView;
    private Button cleanButton;
    private CleanupToolView memorySizeView;
    TextView backgroundAppsNumber;
    private RecyclerView backgroundAppList;
    private View completeIcon;
    ProgressRunnable progressRunnable;

    public DeepCleanFragment() {
    }

    /**
     * Returns true only when the global accessibility setting reads 1 and the enabled-services
     * list holds this app's "package/canonical class name" entry, compared ignoring case. A
     * missing setting counts as 0 and a null list as not enabled. Example: in
     * "a/X:pkg/com.calvetec.battery.MyAccessibilityService" the second piece matches for package
     * pkg.
     */
    static boolean isAccessibilityServiceEnabled(Context context) {
        String service = context.getPackageName() + "/" + MyAccessibilityService.class.getCanonicalName();
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), "accessibility_enabled");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // The enabled services are stored as one colon-separated string
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        if(accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), "enabled_accessibility_services");
            if(settingValue != null) {
                colonSplitter.setString(settingValue);

                while(colonSplitter.hasNext()) {
                    String accessibilityService = colonSplitter.next();
                    if(accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Called on each resume and each activity result; AccessibilityGuide's hide calls do nothing
     * when its overlay is not showing.
     */
    private void hideGuide() {
        if(guide != null) {
            guide.hideHandGuide();
            guide.hideTipView();
        } else if(guideFallback != null) {
            guideFallback.hideTip();
            guideFallback.hideGuide();
        }
    }

    /**
     * Only positions already loaded are updated, so an unknown position is ignored and the map
     * never gains keys beyond the apps list.
     */
    @Override
    public void setItemChecked(int position, boolean checkedAble) {
        if(checkedStates.containsKey(position)) {
            checkedStates.put(position, checkedAble);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The guide is dropped first, whatever request came back.
        hideGuide();
        if(requestCode == assistRequestCode) {
            // If the service is still off after the enable flow, a second dialog opens, laid out
            // like the one in CleanClickListener and with the same enable and cancel actions.
            if(!isAccessibilityServiceEnabled(activity)) {
                Dialog dialog = new Dialog(activity, R.style.mydialog);
                View view = View.inflate(activity, R.layout.assistance_unable_dialog, null);
                dialog.setContentView(view);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = activity.getResources().getDimensionPixelOffset(R.dimen.assist_feature_dialog_height);
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
                dialog.show();
                FrameLayout enableBtn = (FrameLayout) view.findViewById(R.id.enable_now);
                RelativeLayout cancelView = (RelativeLayout) view.findViewById(R.id.cancel);
                enableBtn.setOnClickListener(new DialogEnableListener(this, dialog));
                cancelView.setOnClickListener(new DialogCancelListener(this, dialog));
            }
        } else if(requestCode == 2 && cleaning) {
            cleaning = false;
            deepCleanContent.setVisibility(View.GONE);
            completeCleanView.setVisibility(View.VISIBLE);
            // The icon and circle start invisible. The icon fades from 0 to 1 over 800 ms, and
            // AnimationEndListener then shows the circle and starts its loop.
            completeIcon.setAlpha(0F);
            circleView.setAlpha(0F);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(completeIcon, ViewAnimator.ALPHA, new float[]{completeIcon.getAlpha(), 1F});
            alpha.setDuration(800);
            alpha.start();
            alpha.addListener(new AnimationEndListener(this));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_deep_clean, container, false);
        this.deepCleanContent = view.findViewById(R.id.deep_clean_content);
        this.completeCleanView = view.findViewById(R.id.complete_clean_view);
        this.memorySizeView = (CleanupToolView)view.findViewById(R.id.memory_size_view);
        this.backgroundAppsNumber = (TextView)view.findViewById(R.id.tv_background_apps_number);
        this.backgroundAppList = (RecyclerView)view.findViewById(R.id.background_app_list);
        this.cleanButton = (Button)view.findViewById(R.id.btn_deep_clean);
        this.circleView = (CirCleView)view.findViewById(R.id.circle);
        this.completeIcon = view.findViewById(R.id.complete_icon);
        this.backHomeView = (TextView)view.findViewById(R.id.back_home);

        this.backHomeView.setOnClickListener(new BackHomeClickListener(this));
        this.progressRunnable = new ProgressRunnable(this);
        this.memorySizeView.getCleanButton().setVisibility(View.GONE);
        this.memorySizeView.setPrimaryTextColor(getResources().getColor(R.color.deep_clean_primary_color));
        this.memorySizeView.setSecondaryTextColor(getResources().getColor(android.R.color.white));
        this.memorySizeView.setProgressDrawable(getResources().getDrawable(R.drawable.memory_info_progress));

        this.cleanButton.setOnClickListener(new CleanClickListener(this));
        this.adapter = new AppListAdapter(this.activity);
        this.adapter.initData();
        this.adapter.setCheckChangeListener(this);
        this.backgroundAppList.setLayoutManager(new LinearLayoutManager(this.activity));
        this.backgroundAppList.addItemDecoration(new ColorDividerDecoration(Color.parseColor("#cccccc")));
        this.backgroundAppList.setAdapter(this.adapter);
        this.handler = new DeepCleanHandler(this);
        // Devices whose brand equals the checked string and whose getMiuiVersion() is 8 or more
        // get the toast-based guide; all others get the overlay guide.
        if(TextUtils.equals("Xiaomi", Build.BRAND) && MiuiUtil.getMiuiVersion() >= 8) {
            this.guide = null;
            this.guideFallback = ToastAccessibilityGuide.getInstance(this.activity);
        } else {
            this.guide = AccessibilityGuide.getInstance(this.activity);
            this.guideFallback = null;
        }

        this.hideRunnable = new HideRunnable(this);
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
        MyAccessibilityService.reset();
        // Removing message 1 drops an app list that is queued but not yet handled, and nulling the
        // handler stops later posts.
        if(this.handler != null) {
            this.handler.removeCallbacks(this.hideRunnable);
            this.handler.removeMessages(1);
            this.handler = null;
        }
    }

    public void onResume() {
        super.onResume();
        (new Thread(new AppLoadTask(this))).start();
        this.memorySizeView.stopScan();
        this.memorySizeView.ensureScan();
        hideGuide();
    }
}

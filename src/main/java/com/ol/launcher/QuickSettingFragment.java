/*
 * Shows one page of a quick-setup flow and stores the user's choice for that page. The page number
 * comes from the fragment arguments. It decides which pair of preview images, option labels and
 * heading text the page shows, and later which setting a tap writes. onCreateView reads the page
 * number, onViewCreated binds and fills the views, and onClick handles the hint icon and the two
 * option rows. Choices are written through SettingData, and under one application ID they are also
 * logged through EventLogger.
 */
package com.ol.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welrovan.ol.BuildConfig;
import com.welrovan.ol.R;
import com.ol.analytics.EventLogger;
import com.ol.launcher.setting.data.SettingData;

public final class QuickSettingFragment extends Fragment implements View.OnClickListener{
    /**
     * One-based page index read from the arguments; it stays 0 when no arguments are given, and
     * then no content, toast or save branch matches.
     */
    private int currentStep;
    private TextView chooseStyle;
    private ImageView styleToast;
    private LinearLayout leftSelect;
    private LinearLayout rightSelect;
    private RadioButton leftRadio;
    private RadioButton rightRadio;
    private ImageView leftStyleShow;
    private ImageView rightStyleShow;
    /**
     * Assigned in onViewCreated before the click listeners are attached, so onClick and
     * saveSetting always find this and res set.
     */
    private Context mContext;
    private Resources res;

    /**
     * False before any tap and after a left tap, true after a right tap; the value is exposed
     * through isChange().
     */
    private boolean isChange = false;

    public QuickSettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() returns null when the fragment was created without arguments.
        // Bundle.getInt also yields 0 for a missing key, so both cases leave currentStep at 0.
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            this.currentStep = bundle.getInt("quick_setting_current_page_key");
        }

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.quick_setting_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.chooseStyle = (TextView) view.findViewById(R.id.choose_style);
        this.styleToast = (ImageView) view.findViewById(R.id.style_toast);
        this.leftSelect = (LinearLayout) view.findViewById(R.id.left_select);
        this.rightSelect = (LinearLayout) view.findViewById(R.id.right_select);
        this.leftRadio = (RadioButton) view.findViewById(R.id.left_radio);
        this.rightRadio = (RadioButton) view.findViewById(R.id.right_radio);
        this.leftStyleShow = (ImageView) view.findViewById(R.id.left_style_show);
        this.rightStyleShow = (ImageView) view.findViewById(R.id.right_style_show);
        this.mContext = getActivity();
        res = mContext.getResources();
        // Two of the application IDs get four pages that also set the heading text. For example,
        // page 2 shows the second image pair, the second labels and the second heading.
        if(TextUtils.equals(BuildConfig.APPLICATION_ID, "com.welrovan.ol") || TextUtils.equals(BuildConfig.APPLICATION_ID, "com.ol.launcher")) {
            if(currentStep == 1){
                leftStyleShow.setImageResource(R.drawable.quick_set_left_1);
                rightStyleShow.setImageResource(R.drawable.quick_set_right_1);
                leftRadio.setText(res.getString(R.string.quick_set_first_left));
                rightRadio.setText(res.getString(R.string.quick_set_first_right));
                chooseStyle.setText(res.getString(R.string.quick_set_style_first));
            }else if(currentStep == 2){
                leftStyleShow.setImageResource(R.drawable.quick_set_left_2);
                rightStyleShow.setImageResource(R.drawable.quick_set_right_2);
                leftRadio.setText(res.getString(R.string.quick_set_second_left));
                rightRadio.setText(res.getString(R.string.quick_set_second_right));
                chooseStyle.setText(res.getString(R.string.quick_set_style_second));
            }else if(currentStep == 3){
                leftStyleShow.setImageResource(R.drawable.quick_set_left_3);
                rightStyleShow.setImageResource(R.drawable.quick_set_right_3);
                leftRadio.setText(res.getString(R.string.quick_set_third_left));
                rightRadio.setText(res.getString(R.string.quick_set_third_right));
                chooseStyle.setText(res.getString(R.string.quick_set_style_third));
            }else if(currentStep == 4){
                leftStyleShow.setImageResource(R.drawable.quick_set_left_4);
                rightStyleShow.setImageResource(R.drawable.quick_set_right_4);
                leftRadio.setText(res.getString(R.string.quick_set_fourth_left));
                rightRadio.setText(res.getString(R.string.quick_set_fourth_right));
                chooseStyle.setText(res.getString(R.string.quick_set_style_fourth));
            }
        }else if(TextUtils.equals(BuildConfig.APPLICATION_ID, "com.welrovan.nl")){
            if(currentStep == 1){
                leftStyleShow.setImageResource(R.drawable.quick_set_left_1);
                rightStyleShow.setImageResource(R.drawable.quick_set_right_1);
                leftRadio.setText(res.getString(R.string.quick_set_first_left));
                rightRadio.setText(res.getString(R.string.quick_set_first_right));
            }else if(currentStep == 2){
                leftStyleShow.setImageResource(R.drawable.quick_set_left_2);
                rightStyleShow.setImageResource(R.drawable.quick_set_right_2);
                leftRadio.setText(res.getString(R.string.quick_set_second_left));
                rightRadio.setText(res.getString(R.string.quick_set_second_right));
            }else if(currentStep == 3){
                leftStyleShow.setImageResource(R.drawable.quick_set_left_3);
                rightStyleShow.setImageResource(R.drawable.quick_set_right_3);
                leftRadio.setText(res.getString(R.string.quick_set_third_left));
                rightRadio.setText(res.getString(R.string.quick_set_third_right));
            }
        }
        // Listeners are attached only after the content is filled, and all three route to onClick
        // below.
        styleToast.setOnClickListener(this);
        leftSelect.setOnClickListener(this);
        rightSelect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.style_toast:
                // Shows the hint text for the current page. It covers pages 1 to 4 under the first
                // ID and pages 1 to 3 under the third; any other ID or page shows nothing.
                if(TextUtils.equals(BuildConfig.APPLICATION_ID, "com.welrovan.ol")){
                    if(currentStep == 1) {
                        Toast.makeText(mContext, res.getString(R.string.quick_set_first_toast), Toast.LENGTH_SHORT).show();
                    }else if(currentStep == 2) {
                        Toast.makeText(mContext, res.getString(R.string.quick_set_second_toast), Toast.LENGTH_SHORT).show();
                    }else if(currentStep == 3) {
                        Toast.makeText(mContext, res.getString(R.string.quick_set_third_toast), Toast.LENGTH_SHORT).show();
                    }else if(currentStep == 4) {
                        Toast.makeText(mContext, res.getString(R.string.quick_set_fourth_toast), Toast.LENGTH_SHORT).show();
                    }
                }else if(TextUtils.equals(BuildConfig.APPLICATION_ID, "com.welrovan.nl")){
                    if(currentStep == 1) {
                        Toast.makeText(mContext, res.getString(R.string.quick_set_first_toast), Toast.LENGTH_SHORT).show();
                    }else if(currentStep == 2) {
                        Toast.makeText(mContext, res.getString(R.string.quick_set_second_toast), Toast.LENGTH_SHORT).show();
                    }else if(currentStep == 3) {
                        Toast.makeText(mContext, res.getString(R.string.quick_set_third_toast), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.left_select:
                // Unchecking the opposite button first means exactly one of the pair is checked
                // after each tap, whichever row was tapped.
                if(rightRadio.isChecked()){
                    rightRadio.setChecked(false);
                }
                leftRadio.setChecked(true);
                // Passing currentStep lets the same handler save a different setting on each page;
                // true selects the left-hand value in saveSetting.
                saveSetting(currentStep, true);
                // A left tap maps to false and a right tap to true, so isChange reflects only the
                // latest tap, not any earlier one.
                isChange = false;
                break;
            case R.id.right_select:
                if(leftRadio.isChecked()){
                    leftRadio.setChecked(false);
                }
                rightRadio.setChecked(true);
                saveSetting(currentStep, false);
                isChange = true;
                break;
        }
    }

    /**
     * Reports whether the most recent option tap on this page picked the right-hand row; it
     * returns false if nothing was tapped.
     */
    public boolean isChange(){
        return isChange;
    }

    /**
     * Maps a page number and a side to one or two SettingData writes, checking the application ID
     * first. For example, step 2 with isLeft false writes drawer background "Light" under either
     * ID. Steps outside 1 to 4 (or 1 to 3 for the second ID) write nothing.
     */
    private void saveSetting(int step,boolean isLeft){
        //Android O style
        if(TextUtils.equals(BuildConfig.APPLICATION_ID, "com.welrovan.ol")){
            // Each step check is a separate if, but a call carries a single step, so at most one
            // block runs per tap.
            if(step == 1){
                if(isLeft){
                    SettingData.setThemePackageName(mContext,"com.ol.launcher.androidO");
                    // Under this ID every write is followed by an event whose name identifies both
                    // the page and the side chosen.
                    EventLogger.logEvent(mContext, "quickset_theme_o");
                }else {
                    SettingData.setThemePackageName(mContext,"com.ol.launcher.androidO_round");
                    EventLogger.logEvent(mContext, "quickset_theme_round");
                }
            }
            if(step == 2){
                if(isLeft){
                    SettingData.setDrawerBgColorStyle(mContext,"Dark");
                    EventLogger.logEvent(mContext, "quickset_drawer_dark");
                }else {
                    SettingData.setDrawerBgColorStyle(mContext,"Light");
                    EventLogger.logEvent(mContext, "quickset_drawer_light");
                }
            }
            if(step == 3){
                if(isLeft){
                    SettingData.setDrawerTransitionAnimation(mContext,"SlideUp");
                    EventLogger.logEvent(mContext, "quickset_animation_slideup");
                }else {
                    SettingData.setDrawerTransitionAnimation(mContext,"Circle");
                    EventLogger.logEvent(mContext, "quickset_animation_circle");
                }
            }
            // Step 4 is the only page that writes two settings. Left sets search bar background 3
            // and enables the dock background; right sets 0 and disables it.
            if(step == 4){
                if(isLeft){
                    SettingData.setSearchBarBg(mContext,3);
                    EventLogger.logEvent(mContext, "quickset_search_pixel");
                    SettingData.setDockBgEnable(mContext,true);
                }else {
                    SettingData.setSearchBarBg(mContext,0);
                    EventLogger.logEvent(mContext, "quickset_search_classic");
                    SettingData.setDockBgEnable(mContext,false);
                }
            }
        //N style
        }else if(TextUtils.equals(BuildConfig.APPLICATION_ID, "com.welrovan.nl")){
            // Under this ID, page 1 sets the drawer orientation instead of the theme package, and
            // no events are logged for any page.
            if(step == 1){
                if(isLeft){
                    SettingData.setDrawerOrientation(mContext,"N Style");
                }else {
                    SettingData.setDrawerOrientation(mContext,"Horizontal");
                }
            }
            if(step == 2){
                if(isLeft){
                    SettingData.setDrawerBgColorStyle(mContext,"Dark");
                }else {
                    SettingData.setDrawerBgColorStyle(mContext,"Light");
                }
            }
            // The side mapping here is reversed from the other ID: left gives "Circle" and right
            // gives "SlideUp".
            if(step == 3){
                if(isLeft){
                    SettingData.setDrawerTransitionAnimation(mContext,"Circle");
                }else {
                    SettingData.setDrawerTransitionAnimation(mContext,"SlideUp");
                }
            }
        }
    }
}

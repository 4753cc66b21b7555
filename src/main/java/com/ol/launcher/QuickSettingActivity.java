/*
 * A five-screen setup wizard: a welcome page followed by four QuickSettingFragment pages, moved
 * through with a left and a right button while a progress bar tracks the step. onClick first
 * updates the step and button labels, then switchFragment shows the fragment for the new step,
 * reusing fragments already created. Applying on the last step writes default drawer settings for
 * pages left unchanged when the application id matches, then ends the process. The activity
 * finishes whenever it stops and broadcasts "quick_setting_destroy" when destroyed.
 */
package com.ol.launcher;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welrovan.ol.BuildConfig;
import com.welrovan.ol.R;
import com.welrovan.sidebar.utils.DensityUtils;
import com.ol.customview.ProgressRectView;
import com.ol.launcher.setting.data.SettingData;

import java.util.ArrayList;

/**
 * 快速设置页面
 */

public class QuickSettingActivity extends AppCompatActivity implements View.OnClickListener {
    private Button leftBtn;
    private Button rightBtn;
    private FragmentManager fragmentManager;
    /**
     * Index equals step: the welcome fragment is at 0, and QuickSettingFragment instances sit at 1
     * to 4 in the order they were first shown.
     */
    private ArrayList fragmentSet; // 装载Fragment容器
    private Resources res;
    /**
     * Ranges from 0 to mTotalPage inclusive.
     */
    private int currentStep;
    private int mTotalPage;
    private ProgressRectView mProgressRectView;
    private View bottomBlank;
    private LinearLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_setting_act);
        Window win = getWindow();
        //set window color
        DensityUtils.setWindowColor(this, Color.parseColor("#00000000"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the content is laid out under the status and navigation bars,
            // which are drawn by the window itself.
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = win.getDecorView();
            //set activity fullscreen
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setNavigationBarColor(Color.parseColor("#4c000000"));
        }
        leftBtn = (Button) findViewById(R.id.left_btn);
        rightBtn = (Button) findViewById(R.id.right_btn);
        mProgressRectView = (ProgressRectView) findViewById(R.id.progress_rect);
        bottomBlank = findViewById(R.id.bottom_blank);
        // The spacer takes the navigation bar's height so the buttons sit above a bar that now
        // overlaps the layout.
        if (Utilities.hasNavBar(getResources())) {
            bottomBlank.setVisibility(View.VISIBLE);
            int navBarHeight = DensityUtils.getNavigationBarHeight(this);
            ViewGroup.LayoutParams blankP = bottomBlank.getLayoutParams();
            blankP.height = navBarHeight;
            bottomBlank.setLayoutParams(blankP);
        } else {
            bottomBlank.setVisibility(View.GONE);
        }
        rootView = (LinearLayout) findViewById(R.id.root_view);
        // Four steps after the welcome page give five screens, steps 0 through 4.
        mTotalPage = 4;
        mProgressRectView.setPageCount(mTotalPage); // 进度条总数
        currentStep = 0;
        fragmentManager = getSupportFragmentManager();
        res = getResources();
        // 初始化按钮文字
        leftBtn.setText(res.getString(R.string.skip));
        rightBtn.setText(res.getString(R.string.next));
        fragmentSet = new ArrayList();
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        // The welcome page is committed directly and stored at index 0 before any click.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        QuickSettingWelcomeFragement welcomeFragment = new QuickSettingWelcomeFragement();
        transaction.replace(R.id.quick_setting_content, welcomeFragment);
        transaction.commit();
        fragmentSet.add(welcomeFragment);
    }

    /**
     * 设置进度条并改变按钮的文字
     *
     * @param isLeftClick
     */
    private void changeStepAndBtnText(boolean isLeftClick) {
        if (isLeftClick) {
            if (currentStep != 0) {
                currentStep--;
            } else {
                // At step 0 the left button skips the wizard. The step stays 0, and once the
                // Launcher covers this activity, onStop finishes it.
                setResult(RESULT_OK);
                startActivity(new Intent(this, Launcher.class));
            }
        } else {
            // At step 4 the right button applies instead of advancing.
            if (currentStep != mTotalPage) {
                currentStep++;
            } else {
                // 创建一个出厂模式,防止没换的也被热换成了其他值
                for (int i = 1; i < fragmentSet.size(); i++) {
                    // 如果其中一个没操作,默认它是出厂模式
                    // 这里判断ol版本
                    if (!((QuickSettingFragment) fragmentSet.get(i)).isChange()
                            && TextUtils.equals(BuildConfig.APPLICATION_ID, "com.welrovan.nl")) {
                        switch (i) {
                            case 1:
                                SettingData.setDrawerOrientation(this, "N Style");
                                break;
                            case 2:
                                SettingData.setDrawerBgColorStyle(this, "Dark");
                                break;
                            case 3:
                                SettingData.setDrawerTransitionAnimation(this, "Circle");
                                break;
                            default:
                                break;
                        }
                    }
                }
                //注销该进程
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
        // 根据步数来设置按钮的文字
        if (currentStep == 0) {
            leftBtn.setText(res.getString(R.string.skip));
            rightBtn.setText(res.getString(R.string.next));
        } else if (currentStep == mTotalPage) {
            leftBtn.setText(res.getString(R.string.previous));
            rightBtn.setText(res.getString(R.string.apply));
        } else {
            leftBtn.setText(res.getString(R.string.previous));
            rightBtn.setText(res.getString(R.string.next));
        }
        mProgressRectView.setCurrentPage(currentStep);
        mProgressRectView.invalidate();
    }

    @Override
    public void onClick(View v) {
        // The step must change first, because switchFragment reads the updated currentStep.
        switch (v.getId()) {
            case R.id.left_btn:
                changeStepAndBtnText(true);
                switchFragment(currentStep);
                break;
            case R.id.right_btn:
                changeStepAndBtnText(false);
                switchFragment(currentStep);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 切换Fragment,并且给Fagment添加Bundle
     */
    private void switchFragment(int currentStep) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentSet.size() > currentStep) {
            transaction.replace(R.id.quick_setting_content, (Fragment) fragmentSet.get(currentStep));
        } else {
            QuickSettingFragment fragment = new QuickSettingFragment();
            transaction.replace(R.id.quick_setting_content, fragment);
            Bundle bundle = new Bundle();
            bundle.putInt("quick_setting_current_page_key", currentStep);
            fragment.setArguments(bundle);
            fragmentSet.add(fragment);
        }
        transaction.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The wizard does not survive going to the background.
        finish();
    }

    /**
     * Back does nothing, so the wizard is left only through its buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent on every destroy, whether the wizard was skipped or finished by stopping.
        Intent intent = new Intent();
        intent.setAction("quick_setting_destroy");
        sendBroadcast(intent);
    }
}

package com.ol.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cloudtech.ads.core.CTAdvanceNative;
import com.facebook.ads.aq;
import com.galtanix.ads.AdLoaderManager;
import com.galtanix.model.CloudTechManager;
import com.ol.ad.FacebookAdManager;
import com.ol.ad.ProPopupAdManager;
import com.welrovan.ol.R;

import java.util.ArrayList;

/**
 * The boost result dialog: the memory circle and the message of what a cleanup freed, with the
 * booster's ad (a CloudTech ad, or a Facebook ad's button) under it: the boost, unlock popup or
 * pro popup placement's. In unlock mode it runs the
 * cleanup itself and closes when the cleanup ends. The pro popup and unlock mode report ad taps
 * under their own pages.
 */
public class ClearAdDialogActivity extends Activity {
    public static final String EXTRA_PRO_POPUP = "extra_pro_popup";
    public static final String EXTRA_UNLOCK_MODE = "extra_unlock_mode";
    public static final String EXTRA_CLICK_PARAM = "extra_click_param";

    boolean isProPopup;
    boolean isUnlockMode;
    String clickParam;
    private final ActivityHolder holder = new ActivityHolder();

    /** Opens the dialog with the intent's extras (sweepAngle, message and the modes). */
    public static void show(Context context, Intent intent) {
        // setClass replaces any component already in the intent, so the caller's extras are kept
        // but the target is always this dialog.
        intent.setClass(context, ClearAdDialogActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both are false when the extras are missing: the plain boost dialog.
        isProPopup = intent.getBooleanExtra(EXTRA_PRO_POPUP, false);
        isUnlockMode = intent.getBooleanExtra(EXTRA_UNLOCK_MODE, false);
        clickParam = intent.getStringExtra(EXTRA_CLICK_PARAM);
        setContentView(R.layout.clear_ad_dialog);

        TextView message = (TextView) findViewById(R.id.clear_result_message);
        ClearViewIconCircle circle = (ClearViewIconCircle) findViewById(R.id.clear_result_circle);
        // The circle stands alone here, centred; the message takes the place of its title.
        circle.titleView.setVisibility(View.GONE);
        if (isUnlockMode) {
            // Set before showResult so the close listener can reach this activity when the cleanup
            // ends.
            holder.activity = this;
            circle.showResult(message, new DialogCloseListener(holder));
        } else {
            // Outside unlock mode the cleanup has already run, so the circle only shows the result
            // beside the intent's message.
            circle.enableResultMode();
            circle.loadingCircle.enterResultMode();
            message.setText(intent.getStringExtra("message"));
        }
        findViewById(R.id.clear_result_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        CloudTechManager cloudTech = CloudTechManager.getInstance(this);
        // Set before the ad is added, so a tap on it is heard.
        cloudTech.setAdsEventListener(new AdClickListener(this));
        ArrayList<CTAdvanceNative> ads = cloudTech.getAds();
        // Only the first ad is shown. With none, the container keeps its layout visibility.
        if (!ads.isEmpty()) {
            CTAdvanceNative ad = ads.get(0);
            // The same ad view may still sit in an earlier dialog. A view that has a parent cannot
            // be added again; addView would throw IllegalStateException.
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
            FrameLayout container = (FrameLayout) findViewById(R.id.clear_ad_container);
            container.addView(ad);
            container.setVisibility(View.VISIBLE);
        }
        // Each dialog takes the Facebook ad its own placement cached.
        aq fbAds = isProPopup ? ProPopupAdManager.getInstance(this).getAd()
                : isUnlockMode ? FacebookAdManager.getInstance(this).getNativeAdsManager()
                : AdLoaderManager.getInstance(this).getAd();
        // The button appears only when the placement gave an object and its b() is not null; when
        // both modes are set, the pro popup's placement wins.
        if (fbAds != null && fbAds.b() != null) {
            View button = findViewById(R.id.clear_ad_button);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new AdButtonListener(this));
        }
    }

    final void closeDialog() {
        finish();
    }
}

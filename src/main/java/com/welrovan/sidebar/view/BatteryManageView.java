/*
 * Shows the battery charge in a sidebar panel. The constructor inflates a fixed layout, records
 * whether the screen is small, and applies colours, backgrounds and margins for one of the
 * background styles. onShow and refreshLevel then read the sticky battery broadcast, write the
 * percentage text and fill the level image. Both run the same steps, write batteryLevel,
 * batteryScale and batteryPercent, and read displayMode, which only the constructor sets. The
 * level image is wrapped in a ClipDrawable so one drawable can show any charge, and its colour
 * band changes at 30 and 70 percent.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.sidebar.BaseContainer;
import com.welrovan.sidebar.ColorRes;
import com.welrovan.sidebar.DrawableRes;
import com.welrovan.sidebar.IdRes;
import com.welrovan.sidebar.LayoutRes;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.StringRes;
import com.welrovan.sidebar.utils.DensityUtils;

public class BatteryManageView extends BaseContainer {

    private ImageView batteryImage;
    public ImageView batteryFrame;
    private TextView percentText;
    public TextView subText;
    public FrameLayout batteryContainer;
    public LinearLayout contentLayout, iconLayout;

    /**
     * Background style read once at construction. Styles 1, 3 and 4 get their own look, and any
     * other value, such as 2, gets the default branch; onShow and refreshLevel also test it for 4
     * to pick the percent string.
     */
    public int displayMode;
    /**
     * True when the screen diagonal is at most 4 inches; in this class only style 1 reads it, to
     * shrink the icon margin.
     */
    public boolean smallScreen;

    /**
     * Readings from the last update; batteryPercent is always derived from the other two and
     * drives both the text and the fill.
     */
    int batteryLevel;
    int batteryScale;
    int batteryPercent;

    private Context context;
    public BatteryManageView(Context context) {
        super(context);
        initView(context);
    }

    public BatteryManageView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    /**
     * Sets context and every view field that the show and refresh paths use, so it must finish
     * first; the inflated layout must contain all seven ids looked up below.
     */
    private void initView(Context context){
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.sidebar_battery_manage,this);

        batteryImage = (ImageView)findViewById(IdRes.battery_level_image);
        batteryFrame = (ImageView)findViewById(IdRes.battery_frame_image);
        percentText = (TextView)findViewById(IdRes.battery_percent_text);
        subText = (TextView)findViewById(IdRes.battery_sub_text);
        batteryContainer = (FrameLayout)findViewById(IdRes.battery_container);
        contentLayout = (LinearLayout)findViewById(IdRes.battery_content_layout);
        iconLayout = (LinearLayout)findViewById(IdRes.battery_icon_layout);

        // Screen diagonal in inches; small screens get a narrower margin
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // Example: 1080 by 1920 pixels at 480 dpi gives a diagonal of about 2203 pixels, or about
        // 4.59 inches, so smallScreen is false.
        float screenSize = (float)Math.sqrt(displayMetrics.widthPixels*displayMetrics.widthPixels+displayMetrics.heightPixels*displayMetrics.heightPixels)/displayMetrics.densityDpi;
        if(screenSize <= 4.0f){
            smallScreen = true;
        }else{
            smallScreen = false;
        }

        // The margins below change the existing layout params in place during construction, before
        // the first layout pass reads them.
        displayMode = SiderBarConfigActivity.getBackgroundStyle(context);
        if(displayMode == 1){
            percentText.setTextColor(0xffffffff);
            subText.setTextColor(0xffffffff);
            batteryImage.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableRes.battery_level_bg_style1));
            batteryFrame.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableRes.battery_frame_bg));
            // These padding and margin values are raw pixels, unlike style 4, which converts dp
            // with DensityUtils.
            batteryContainer.setPadding(0,20,20,20);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)iconLayout.getLayoutParams();
            if(smallScreen){
                layoutParams.setMargins(3,0,0,0);
            }else{
                layoutParams.setMargins(12,0,0,0);
            }
        }else if(displayMode == 3){
            percentText.setTextColor(this.context.getResources().getColor(ColorRes.sidebar_text_style3));
            subText.setTextColor(this.context.getResources().getColor(ColorRes.sidebar_text_style3));
            batteryImage.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableRes.battery_level_bg));
            batteryFrame.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableRes.battery_frame_bg));
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)contentLayout.getLayoutParams();
            layoutParams.setMargins(0,20,0,0);
        }else if(displayMode == 4){
		    percentText.setTextColor(0xffffffff);
            // Style 4 is the only branch that makes the sub text visible and sets text sizes; the
            // others keep what the layout defines.
            percentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            subText.setVisibility(View.VISIBLE);
            subText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            subText.setTextColor(this.context.getResources().getColor(ColorRes.sidebar_sub_text_style4));
            batteryImage.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableRes.battery_level_bg_style4));
            batteryFrame.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableRes.battery_frame_bg_style4));
            DisplayMetrics dm = getResources().getDisplayMetrics();
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams)iconLayout.getLayoutParams();
            iconParams.leftMargin = DensityUtils.dpToPx(13.0f, dm);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)contentLayout.getLayoutParams();
            layoutParams.setMargins(0, DensityUtils.dpToPx(24.0f, dm), DensityUtils.dpToPx(50.0f, dm) , DensityUtils.dpToPx(23.0f, dm));
        }else{
            percentText.setTextColor(this.context.getResources().getColor(ColorRes.sidebar_text_default));
            subText.setTextColor(this.context.getResources().getColor(ColorRes.sidebar_text_default));
            batteryImage.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableRes.battery_level_bg));
            batteryFrame.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableRes.battery_frame_bg));
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)contentLayout.getLayoutParams();
			layoutParams.setMargins(0,20,0,0);
		}
    }

    @Override
    public final void onShow(){
        super.onShow();
        // Passing a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
        // registering anything, so onHide has nothing to unregister; the result may be null.
        Intent batteryInfo = this.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if(batteryInfo != null && batteryInfo.getExtras()!=null){
            batteryLevel = batteryInfo.getExtras().getInt(BatteryManager.EXTRA_LEVEL);
            batteryScale = batteryInfo.getExtras().getInt(BatteryManager.EXTRA_SCALE);
            // Integer division truncates: level 45 on scale 100 gives 45, and level 299 on scale
            // 1000 gives 29, which falls in the low band below.
            batteryPercent = batteryLevel * 100 /batteryScale;

            if(displayMode == 4){
                 // The number and a literal percent sign are passed as format arguments, so the
                 // resource string decides where each appears, and the result is parsed as HTML.
                 // The other styles also append the shared sidebar suffix before parsing.
                 percentText.setText(Html.fromHtml(String.format(this.context.getResources().getString(StringRes.battery_percent_style4), batteryPercent, "%")));
            } else {
                 percentText.setText(Html.fromHtml(String.format(this.context.getResources().getString(StringRes.battery_percent), batteryPercent,"%") + this.getResources().getString(StringRes.sidebar_text_suffix)));
            }
        }else{
            // With no readable broadcast the values are forced to 100, so the icon draws full in
            // the high colour while the text reports the status as unavailable.
            batteryLevel = 100;
            batteryScale = 100;
            batteryPercent = batteryLevel * 100 /batteryScale;
            percentText.setText(this.context.getResources().getString(StringRes.battery_status_unavailable));
        }

        Drawable drawable;
        // Bands are 0 to 29 low, 30 to 69 medium, and 70 and above high.
        if(batteryPercent < 30){
            drawable = android.support.v4.content.ContextCompat.getDrawable(this.context, DrawableRes.battery_level_low);
        }else if(30 <= batteryPercent && batteryPercent< 70){
            drawable = android.support.v4.content.ContextCompat.getDrawable(this.context, DrawableRes.battery_level_medium);
        }else{
            drawable = android.support.v4.content.ContextCompat.getDrawable(this.context, DrawableRes.battery_level_high);
        }
       // Fill the battery icon from the bottom up according to the charge level
       ClipDrawable clipDrawable = new ClipDrawable(drawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
       // ClipDrawable levels run from 0 to 10000, so the percent is scaled by 100: 45 percent
       // becomes 4500 and shows the bottom 45 percent of the drawable.
       batteryImage.setImageDrawable(clipDrawable);
       ((ClipDrawable)batteryImage.getDrawable()).setLevel(batteryPercent*100);
    }

    @Override
    public final void onHide(){
        super.onHide();

    }

    /**
     * Repeats the read, text and fill steps of onShow without calling super.onShow, so it can
     * update a panel that is already showing.
     */
    public final void refreshLevel(){
        Intent batteryInfo = this.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if(batteryInfo!=null && batteryInfo.getExtras()!=null){
            batteryLevel = batteryInfo.getExtras().getInt(BatteryManager.EXTRA_LEVEL);
            batteryScale = batteryInfo.getExtras().getInt(BatteryManager.EXTRA_SCALE);
            batteryPercent = batteryLevel * 100 /batteryScale;
            if(displayMode == 4){
                percentText.setText(Html.fromHtml(String.format(this.context.getResources().getString(StringRes.battery_percent_style4), batteryPercent, "%")));
            } else {
                 percentText.setText(Html.fromHtml(String.format(this.context.getResources().getString(StringRes.battery_percent),batteryPercent,"%") + this.getResources().getString(StringRes.sidebar_text_suffix)));
            }
        }else{
            batteryLevel = 100;
            batteryScale = 100;
            batteryPercent = batteryLevel * 100 /batteryScale;
            percentText.setText(this.context.getResources().getString(StringRes.battery_status_unavailable));
        }

        Drawable drawable;
        if(batteryPercent < 30){
            drawable = android.support.v4.content.ContextCompat.getDrawable(this.context, DrawableRes.battery_level_low);
        }else if(30 <= batteryPercent && batteryPercent< 70){
            drawable = android.support.v4.content.ContextCompat.getDrawable(this.context, DrawableRes.battery_level_medium);
        }else{
            drawable = android.support.v4.content.ContextCompat.getDrawable(this.context, DrawableRes.battery_level_high);
        }
       ClipDrawable clipDrawable = new ClipDrawable(drawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
       batteryImage.setImageDrawable(clipDrawable);
       ((ClipDrawable)batteryImage.getDrawable()).setLevel(batteryPercent*100);
    }
}

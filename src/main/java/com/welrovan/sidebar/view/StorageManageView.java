/*
 * Shows free internal storage in a sidebar panel as text, plus a ring whose angle is the used
 * share. The constructor inflates a fixed layout and applies colours, backgrounds and margins for
 * the background style. onShow and refreshStorage call computeFreeSpace on the data directory,
 * format the free bytes into the title, and turn the usedSpace and totalSpace it records into an
 * angle for the ring view. The angle step depends on computeFreeSpace running earlier in the same
 * call, because that is where the two fields are refreshed.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.welrovan.sidebar.utils.FileSizeFormatter;

public class StorageManageView extends BaseContainer {

    private StorageCustomImageView storageRing;
    private TextView titleText;
    public TextView subText;
    private FrameLayout storageContainer;
    private LinearLayout contentLayout;
    private LinearLayout labelLayout;
    /**
     * Used and total sizes are counted in blocks, not bytes; only their ratio is read, so the unit
     * cancels out.
     */
    private long usedSpace;
    private long totalSpace;
    public int displayMode;
    public boolean smallScreen;

    private Context context;
    public StorageManageView(Context context) {
        super(context);
        initView(context);
    }

    public StorageManageView(Context context, AttributeSet attrs){
      super(context, attrs);
      initView(context);
    }

    // Returns the free bytes and records used and total block counts
    private long computeFreeSpace(String root){
        // Example: with 4096-byte blocks, 1000 in total and 250 available, usedSpace becomes 750
        // and the method returns 1,024,000 bytes.
        StatFs stat = new StatFs(root);
        long blockSize = stat.getBlockSize();
        long freeBlockCount;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            freeBlockCount = stat.getAvailableBlocks();
            totalSpace = stat.getBlockCountLong();
        } else{
            freeBlockCount = stat.getAvailableBlocks();
            totalSpace = stat.getBlockCount();
        }
        usedSpace = totalSpace - freeBlockCount;
        // The multiplication is done in long, so large partitions do not overflow int.
        return  freeBlockCount * blockSize;
    }

    /**
     * Sets context and every view field, so it must finish before onShow or refreshStorage. The
     * layout must hold all six ids looked up below, and the ring must be a StorageCustomImageView
     * for the cast to succeed.
     */
    private void initView(Context context){
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.sidebar_storage_manage,this);
        storageRing = (StorageCustomImageView)findViewById(IdRes.storage_ring_image);
        titleText = (TextView)findViewById(IdRes.storage_title_text);
        subText = (TextView)findViewById(IdRes.storage_sub_text);
        storageContainer = (FrameLayout)findViewById(IdRes.storage_container);
        contentLayout = (LinearLayout)findViewById(IdRes.storage_content_layout);
        labelLayout = (LinearLayout)findViewById(IdRes.storage_label_layout);

        // Screen diagonal in inches; small screens get a narrower margin
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // Example: 720 by 1280 pixels at 320 dpi gives a diagonal of about 1469 pixels, or about
        // 4.59 inches, so smallScreen is false.
        float screenSize = (float)Math.sqrt(displayMetrics.widthPixels*displayMetrics.widthPixels+displayMetrics.heightPixels*displayMetrics.heightPixels)/displayMetrics.densityDpi;
        if(screenSize <= 4.0f){
            smallScreen = true;
        }else{
            smallScreen = false;
        }

        displayMode = SiderBarConfigActivity.getBackgroundStyle(context);
        // Style 1 uses raw-pixel padding and margins; its label margin is 5 pixels on small
        // screens and 12 otherwise.
        if(displayMode == 1){
          titleText.setTextColor(0xffffffff);
          subText.setTextColor(0xffffffff);
          storageRing.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableRes.storage_ring_bg_style1));
          storageContainer.setPadding(0,20,20,20);

          ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)labelLayout.getLayoutParams();
          if(smallScreen){
            layoutParams.setMargins(5,0,0,0);
          }else{
            layoutParams.setMargins(12,0,0,0);
          }
        } else if(displayMode == 3){
          titleText.setTextColor(this.context.getResources().getColor(ColorRes.sidebar_text_style3));
          subText.setTextColor(this.context.getResources().getColor(ColorRes.sidebar_text_style3));
          storageRing.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableRes.storage_ring_bg));
          ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)contentLayout.getLayoutParams();
          layoutParams.setMargins(0,20,0,0);
       } else if(displayMode == 4){
        titleText.setTextColor(0xffffffff);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        subText.setVisibility(View.VISIBLE);
        subText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subText.setTextColor(this.context.getResources().getColor(ColorRes.sidebar_sub_text_style4));
        storageRing.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableRes.storage_ring_bg_style4));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.MarginLayoutParams labelParams = (ViewGroup.MarginLayoutParams)labelLayout.getLayoutParams();
        labelParams.leftMargin = DensityUtils.dpToPx(14.0f, dm);
        ViewGroup.MarginLayoutParams ringParams = (ViewGroup.MarginLayoutParams)storageRing.getLayoutParams();
        ringParams.leftMargin = DensityUtils.dpToPx(5.0f,dm);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)contentLayout.getLayoutParams();
        layoutParams.setMargins(0, DensityUtils.dpToPx(21.0f, dm),DensityUtils.dpToPx(51.0f, dm), DensityUtils.dpToPx(24.0f, dm));
       } else{
          titleText.setTextColor(this.context.getResources().getColor(ColorRes.sidebar_text_default));
          subText.setTextColor(this.context.getResources().getColor(ColorRes.sidebar_text_default));
          storageRing.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableRes.storage_ring_bg));
          ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)contentLayout.getLayoutParams();
          layoutParams.setMargins(0,20,0,0);
       }
    }

    @Override
    public final void onShow(){
        super.onShow();
        // Environment.getDataDirectory is the internal data partition, so the figure covers that
        // partition only.
        String freeSpace = FileSizeFormatter.format(computeFreeSpace(Environment.getDataDirectory().getAbsolutePath()));
        if(displayMode == 4){
               titleText.setText(Html.fromHtml(String.format(this.context.getResources().getString(StringRes.storage_free_style4), freeSpace)));
        } else {
              // Only styles other than 4 get the shared sidebar suffix, appended after formatting
              // and before HTML parsing.
              titleText.setText(Html.fromHtml(String.format(this.context.getResources().getString(StringRes.storage_free), freeSpace) + this.getResources().getString(StringRes.sidebar_text_suffix)));
        }
        // Used share of the storage as a ring angle in degrees
        int angle = (int)((float)usedSpace / (float)totalSpace * 360);
        // Example: 750 used of 1000 blocks gives 0.75 times 360, or 270 degrees; the cast then
        // truncates any fraction toward zero.
        storageRing.setAngle(angle);
    }

    @Override
    public final void onHide(){
        super.onHide();
    }

    /**
     * Repeats the onShow steps without super.onShow, to update a panel already on screen; each
     * call queries StatFs again.
     */
    public final void refreshStorage(){

         String freeSpace = FileSizeFormatter.format(computeFreeSpace(Environment.getDataDirectory().getAbsolutePath()));
         if(displayMode == 4){
               titleText.setText(Html.fromHtml(String.format(this.context.getResources().getString(StringRes.storage_free_style4), freeSpace)));
        } else {
              titleText.setText(Html.fromHtml(String.format(this.context.getResources().getString(StringRes.storage_free), freeSpace) + this.getResources().getString(StringRes.sidebar_text_suffix)));
        }
        int angle = (int)((float)usedSpace / (float)totalSpace * 360);
        storageRing.setAngle(angle);
    }
}

/*
 * Hosts a sidebar panel for scanning and cleanup. The constructor inflates one of four layouts
 * chosen by the background style and wires the button and the progress bar to click listeners that
 * receive this view. Scans run as ScanTask instances on the shared thread pool, with the current
 * one held in scanTask: onShow starts one, onHide and stopScan cancel and clear it, and startScan
 * and ensureScan replace it as needed. Cleanup runs as a separate CleanupTask that is not kept.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrovan.sidebar.BaseContainer;
import com.welrovan.sidebar.IdRes;
import com.welrovan.sidebar.LayoutRes;
import com.welrovan.sidebar.SiderBarConfigActivity;

public class CleanupToolView extends BaseContainer {

    Context context;
    private View cleanButton;
    TextView primaryText;
    TextView secondaryText;
    public int displayMode;
    private LinearLayout contentLayout;
    ProgressBar progressBar;
    boolean scanning;
    float progressValue;
    Runnable updateTask;
    private ScanTask scanTask;
    float progressTarget;
    long elapsedTime;

    public CleanupToolView(Context context) {
    super(context);
    initView(context);
    }

    public CleanupToolView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
    }

    private void initView(Context context){
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Any exception from inflation or lookup ends setup at that step and is discarded.
        try {
            // Each background style has its own layout
            displayMode = SiderBarConfigActivity.getBackgroundStyle(context);
            if(displayMode == 1){
                inflater.inflate(LayoutRes.sidebar_cleanup_tool_style1, this);
            } else if(displayMode == 3){
                inflater.inflate(LayoutRes.sidebar_cleanup_tool_style3, this);
            } else if(displayMode == 4){
            inflater.inflate(LayoutRes.sidebar_cleanup_tool_style4, this);
            }else{
                inflater.inflate(LayoutRes.sidebar_cleanup_tool, this);
            }
            // All four layouts are searched with the same ids, so each one must define every id
            // used here.
            cleanButton = findViewById(IdRes.cleanup_button);
            primaryText = (TextView) findViewById(IdRes.cleanup_primary_text);
            secondaryText = (TextView)findViewById(IdRes.cleanup_secondary_text);
            contentLayout = (LinearLayout)findViewById(IdRes.cleanup_content_layout);
            progressBar = (ProgressBar)findViewById(IdRes.cleanup_progress_bar);

            progressBar.setProgress(0);
            cleanButton.setOnClickListener(new CleanupClickListener(this));
            progressBar.setOnClickListener(new ProgressClickListener(this));
        } catch (Exception e) {

        }
    }

    @Override
    public final void onShow() {
        super.onShow();
            scanTask = new ScanTask(this);
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // queuing on the serial default executor; the new task is stored without cancelling
            // any task already held.
            scanTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
    }

    public final void setPrimaryTextColor(int color) {
        primaryText.setTextColor(color);
    }

    public final void setSecondaryTextColor(int color) {
        secondaryText.setTextColor(color);
    }

    public final void setProgressDrawable(Drawable drawable) {
        progressBar.setProgressDrawable(drawable);
        // Forces a redraw so the new drawable shows at once.
        progressBar.invalidate();
    }

    @Override
    public final void onHide() {
        super.onHide();
            if(scanTask!=null){
                // cancel(true) may interrupt the worker thread; clearing the field makes
                // ensureScan build a fresh task next time.
                scanTask.cancel(true);
                scanTask = null;
            }
    }

    public final View getCleanButton(){
        return cleanButton;
    }

    public final void ensureScan() {
    // An AsyncTask runs only once, so a task already executed (by onShow or an earlier scan) is
    // replaced by a new one.
    if (this.scanTask == null || this.scanTask.getStatus() != android.os.AsyncTask.Status.PENDING) {
        this.scanTask = new ScanTask(this);
    }
    // A still-pending task left in the field is executed as it is, without being rebuilt.
    this.scanTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
}

    public final void startScan() {
        // Cancels any running scan before replacing it, so only one scan runs at once.
        stopScan();
        this.scanTask = new ScanTask(this);
        scanTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
    }

    public final void startCleanup() {
        // Each call starts a new task that is not stored, so stopScan and onHide do not cancel it,
        // and repeated calls can run cleanups at the same time.
        new CleanupTask(this).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
    }

    public final void stopScan() {
        if (this.scanTask != null) {
            this.scanTask.cancel(true);
            this.scanTask = null;
        }
    }
}

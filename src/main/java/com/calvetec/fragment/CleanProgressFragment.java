/*
 * Shows a circular progress bar and a five-column grid of running-app icons while apps are scanned
 * and killed. onCreateView resets the shared state, schedules the 40 ms progress ticker, creates
 * the handler and only then starts the scan thread. The scan fills apps and sends message 1, and
 * the handler then starts the kill task. The kill task's scanDone flag lets the ticker post
 * message 2 batches that empty the grid. At progress 100 the ticker switches to the result screen
 * with cleanedCount, and onStop ends the loop by clearing running.
 */
package com.calvetec.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvetec.adapter.AppIconAdapter;
import com.calvetec.battery.Ids;
import com.calvetec.battery.Layouts;
import com.calvetec.data.Prefs;
import com.calvetec.view.CirCleProgressView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CleanProgressFragment extends Fragment {
    AppCompatActivity activity;
    StatusCallback callback;

    /**
     * Raised by one per tick from 0. The ticker does nothing outside 0..100 and hands off to the
     * result screen at exactly 100.
     */
    int progress = 0; // 进度
    boolean running = false; // 是否正在执行
    CirCleProgressView progressView;
    /**
     * Must be assigned before the scan thread starts, because the scan sends its message through
     * it.
     */
    CleanHandler handler;
    // 应用列表
    List apps = new ArrayList();
    private RecyclerView appList;
    AppIconAdapter appAdapter;
    // 清理掉的应用数（需要显示在最终的清理完成界面里）
    int cleanedCount = 0;
    // 下一个里程碑的序号
    int nextMilestone = 1;
    // 每个里程碑之间的进度步长
    int stepSize = 0;
    // 开始计算步长时的进度
    int stepBase = 0;
    // 标记清理调度是否完成
    boolean scanDone = false;

    // 推进进度条的定时任务
    Runnable progressTicker = new ProgressTicker(this);

    // 跨天或者不在同一分钟内时才需要清理
    static boolean needsClean(Context ctx) {
        boolean needClean = true;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String current = formatter.format(new Date(System.currentTimeMillis()));
        // With no stored time, a fixed past default is compared, so the first run is treated as a
        // different day and cleans.
        String old = Prefs.getString(ctx, "clean_time", "2017-01-01 00:00:00");
        try {
            String[] newParts = current.split(" ");
            String[] oldParts = old.split(" ");
            String[] newDays = newParts[0].split("-");
            String[] oldDays = oldParts[0].split("-");
            // The year, month and day fields are compared as numbers, and the first mismatch
            // returns true at once.
            for (int day = 0; day < newDays.length; day++) {
                int newDay = Integer.parseInt(newDays[day]);
                int oldDay = Integer.parseInt(oldDays[day]);
                if (newDay != oldDay) {
                    return needClean;
                }
            }
            String[] newTime = newParts[1].split(":");
            String[] oldTime = oldParts[1].split(":");
            int newHour = Integer.parseInt(newTime[0]);
            int oldHour = Integer.parseInt(oldTime[0]);
            // On the same day, a different hour keeps needClean true. Within the same hour, only a
            // different minute allows a clean: 10:15 against 10:15 gives false, 10:16 gives true.
            if (newHour == oldHour) {//同一分钟内不再清理
                int newMinute = Integer.parseInt(newTime[1]);
                int oldMinute = Integer.parseInt(oldTime[1]);
                int duration = Math.abs(newMinute - oldMinute);
                needClean = duration > 0;
            }
        } catch (Exception e) {
            // Fault tolerance here is not important. So catch exception directly.
            needClean = false;
        }
        return needClean;
    }

    // 记录上一次清理时的时间
    public final void recordTime(String key) {
        // Uses the same pattern that needsClean splits on, so a stored value can be parsed back.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = formatter.format(new Date(System.currentTimeMillis()));
        Prefs.putString(activity, key, date);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        activity = (AppCompatActivity) getActivity();
        if (activity instanceof StatusCallback) {
            callback = (StatusCallback) activity;
        }
        View view = layoutInflater.inflate(Layouts.cleanProgressFragment, viewGroup, false);
        progressView = (CirCleProgressView) view.findViewById(Ids.progressView);
        appList = (RecyclerView) view.findViewById(Ids.appGrid);

        appList.setLayoutManager(new GridLayoutManager(activity, 5));
        appAdapter = new AppIconAdapter(activity);
        appList.setAdapter(appAdapter);
        appList.setItemAnimator(new DefaultItemAnimator());
        // Every counter and the list are reset so that a view built again on the same instance
        // starts a fresh run; the scan only appends to apps.
        progress = 0;
        running = true;
        cleanedCount = 0;
        apps.clear();
        nextMilestone = 1;
        stepSize = 0;
        stepBase = 0;
        scanDone = false;
        progressView.reset();
        // The first tick runs 40 ms after the view is created.
        progressView.postDelayed(progressTicker, 40);
        // 用来接收消息队列的
        handler = new CleanHandler(this);
        // 开启应用进行扫描的
        new Thread(new AppScanTask(this)).start();
        return view;
    }

    @Override
    public final void onStop() {
        // With running false, the next pending tick returns without reposting, which ends the tick
        // chain.
        running = false;
        progress = 0;
        progressView.reset();
        super.onStop();
    }
}

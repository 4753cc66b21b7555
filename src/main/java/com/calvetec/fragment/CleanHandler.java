/*
 * Handles two messages on the thread whose looper it was built with, which is the UI thread
 * because it is created in onCreateView. Message 1 comes from the scan and starts the visible
 * clean and the kill thread. Message 2 comes from the progress ticker and drops up to five icons
 * from the front of the grid.
 */
package com.calvetec.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calvetec.battery.Strings;
import com.calvetec.data.Prefs;

// 消息队列， 用来对来进行数据的处理
final class CleanHandler extends Handler {
    final CleanProgressFragment owner;

    CleanHandler(CleanProgressFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Cleaning needs two things: the app count must differ from the survivor count
                // stored after the last kill, and needsClean must allow it. Otherwise a toast says
                // nothing needs optimizing. Example: 12 found and 12 stored gives the toast.
                if (owner.apps.size() != Prefs.getInt(owner.activity, "clean_app_size", 0) && CleanProgressFragment.needsClean(owner.activity)) {
                    owner.recordTime("clean_time");
                    owner.appAdapter.setApps(owner.apps);
                    owner.appAdapter.notifyDataSetChanged();
                    // The kill runs off the UI thread. Its scanDone flag is what lets the ticker
                    // start scheduling removal batches.
                    new Thread(new KillAppsTask(this)).start();
                } else {
                    Toast.makeText(owner.activity, owner.activity.getString(Strings.alreadyOptimized), Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (owner.apps.size() >= 5) {//判断长度是否不少于5
                    //按照每次的操作执行删除列表
                    for (int i = 0; i < 5; i++) {
                        owner.apps.remove(0);
                        owner.appAdapter.notifyItemRemoved(0);
                    }
                } else {
                    int size = owner.apps.size();
                    for (int i = 0; i < size; i++) {
                        owner.apps.remove(0);
                        owner.appAdapter.notifyItemRemoved(0);
                    }
                }
                // Each removal takes index 0, so every remaining item's position has shifted and
                // needs to be rebound.
                owner.appAdapter.notifyItemRangeChanged(0, owner.apps.size());
                break;
        }
        super.handleMessage(msg);
    }
}

package com.calvetec.fragment;

import com.calvetec.data.Prefs;
import com.calvetec.util.Utils;

import java.util.List;

// 开启动态的清理任务
final class KillAppsTask implements Runnable {
    final CleanHandler handler;

    KillAppsTask(CleanHandler cleanHandler) {
        this.handler = cleanHandler;
    }

    @Override
    public final void run() {
        Utils.killApps(handler.owner.activity, handler.owner.apps);
        // Set right after the kill call, before the survivors are counted.
        handler.owner.scanDone = true;
        List survived = Utils.getRunningPackages(handler.owner.activity);
        // With no running list (null), the count and the stored size keep their previous values.
        if (survived != null) {
            // Uses the absolute difference between apps and survivors; when none survive, every
            // app counts as cleaned and the stored size becomes 0.
            handler.owner.cleanedCount = Math.abs(handler.owner.apps.size() - survived.size());
            Prefs.putInt(handler.owner.activity, "clean_app_size", survived.size());
        }
    }
}

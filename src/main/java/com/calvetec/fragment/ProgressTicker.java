/*
 * Drives the progress loop through posts on the progress view. Each run advances progress by one
 * and reschedules itself 40 ms later. Once apps are present and the kill task has set scanDone, it
 * posts message 2 at evenly spaced milestones so that icons vanish five at a time. At 100 it stops
 * the loop and replaces the card container with a ResultFragment that carries the cleaned count.
 */
package com.calvetec.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calvetec.battery.Anims;
import com.calvetec.battery.Ids;
import com.calvetec.battery.Strings;

// 每40毫秒推进一次进度，并按进度分批移除应用图标
final class ProgressTicker implements Runnable {
    final CleanProgressFragment owner;

    ProgressTicker(CleanProgressFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void run() {
        int max = 100;
        // The chain ends when running is false: onStop clears it, and so does the final tick, so
        // no repost follows.
        if (owner.progress < 0 || owner.progress > 100 || !owner.running) {
            return;
        }
        owner.progress = owner.progress + 1;
        owner.progressView.setProgress(owner.progress);

        // The repost comes before the 100 check. After the final tick, that pending run sees
        // running false and returns.
        owner.progressView.postDelayed(owner.progressTicker, 40);
        if (owner.apps.size() > 0) {// 当apps里面出现数据的时候
            if (owner.scanDone) {
                // A stepSize of zero means the schedule has not been computed yet. It is fixed
                // once, from the app count at that tick.
                if (owner.stepSize == 0) {
                    // 按每5个应用一批计算批数
                    int totalStep = owner.apps.size() / 5;
                    if (owner.apps.size() % 5 != 0) {
                        totalStep += 1;
                    }
                    owner.stepBase = owner.progress;
                    // The remaining room up to 90 is split across the batches. Example: at
                    // progress 30 with 3 batches, stepSize is 20, so milestones fall at 50, 70 and
                    // 90. With more batches than room left, the step is 1, one batch a tick.
                    owner.stepSize = Math.max(1, (90 - owner.progress) / totalStep);
                }
                // Exact equality is used, so each milestone fires on the one tick that reaches it,
                // and nextMilestone then moves on to the next.
                if (owner.progress == (owner.nextMilestone * owner.stepSize + owner.stepBase)) {
                    Message msg = owner.handler.obtainMessage();
                    msg.what = 2;
                    owner.handler.sendMessage(msg);
                    owner.nextMilestone++;
                }
            }
        }

        if (owner.progress == max) { // 当进度刻度到最大的时候
            owner.progress = 0;
            owner.running = false;
            ResultFragment f = new ResultFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("Clean", owner.cleanedCount);
            f.setArguments(bundle);
            FragmentManager fm = owner.activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(Anims.enter, Anims.exit);
            // commitAllowingStateLoss lets the switch go through even if the activity has already
            // saved its state.
            transaction.replace(Ids.cardContainer, f, "card_fragment").addToBackStack(null).commitAllowingStateLoss();
            if (owner.callback != null) {
                owner.callback.setTitle(owner.activity.getResources().getString(Strings.cleanResultTitle));
            }
        }

    }
}

/*
 * Tracks which of four background jobs have reported, by message codes 1 to 4, and finishes the
 * scan screen once all four have. Each code sets its flag, and the flags are never cleared, so a
 * repeated code changes nothing. Flags 0 to 2 are mirrored into summaryAdapter.checked; flag 3
 * only counts toward completion.
 */
package com.calvetec.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calvetec.battery.R;

public final class CompletionHandler extends Handler {

    final CacheFragment fragment;
    private boolean[] flags = new boolean[4];

    public CompletionHandler(CacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1) {
            this.flags[0] = true;
        } else if (message.what == 2) {
            this.flags[1] = true;
        } else if (message.what == 3) {
            this.flags[2] = true;
        } else if (message.what == 4) {
            this.flags[3] = true;
        }
        if (this.flags[0]) {
            this.fragment.summaryAdapter.checked[0] = true;
        }
        if (this.flags[1]) {
            this.fragment.summaryAdapter.checked[1] = true;
        }
        if (this.flags[2]) {
            this.fragment.summaryAdapter.checked[2] = true;
        }
        // Arrival order does not matter; once all four flags are set, every later message repeats
        // this step too.
        if ((this.flags[0]) && (this.flags[1]) && (this.flags[2]) && (this.flags[3])) {
            this.fragment.cleanButton.setText(this.fragment.getResources().getString(R.string.clean));
            if (this.fragment.groupAdapter == null) {
                CacheFragment.stopScanning(this.fragment);
                CacheFragment.showResults(this.fragment);
                this.fragment.cacheList.setVisibility(View.GONE);
            }
        }
        super.handleMessage(message);
    }
}

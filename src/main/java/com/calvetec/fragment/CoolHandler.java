/*
 * Shows the CoolFragment's cooling results once they are loaded. Message 1 uses appItems; message
 * 2 uses topApps, sorted first with CpuUsageComparator. The chosen list goes to the adapter with
 * an animated reveal of contentLayout, but only when it is non-empty and Utils.hoursPassed returns
 * true for "battery_cool_time" and 1. Otherwise a ResultFragment with the "cooler" argument is
 * opened through CoolFragment.showFragment.
 */
package com.calvetec.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Collections;

import com.calvetec.data.Prefs;
import com.calvetec.util.Utils;

final class CoolHandler extends Handler {
    final CoolFragment owner;
    CoolHandler(CoolFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void handleMessage(Message message){
        // cool_mode is read once per message. A stored 0 is replaced, with 2 for message 1 and 1
        // for message 2, and any other stored value is kept.
        int coolMode = Prefs.getInt(this.owner.activity, "cool_mode", 0);
        switch(message.what){
            case 1:
                Bundle bundle;
                if (coolMode == 0) {
                    Prefs.putInt(this.owner.activity, "cool_mode", 2);
                }

                if ((this.owner.appItems.size() >0) && (Utils.hoursPassed(this.owner.activity,"battery_cool_time",1))){
                    // With alpha at 0 before the layout becomes visible, it starts hidden when
                    // Utils.animateView takes over.
                    this.owner.contentLayout.setAlpha(0.0f);
                    this.owner.contentLayout.setVisibility(View.VISIBLE);
                    Utils.animateView(this.owner.contentLayout, this.owner.containerLayout, null);
                    System.out.println(this.owner.appItems.size());
                    this.owner.adapter.setData(this.owner.appItems);
                    this.owner.adapter.notifyDataSetChanged();
                }else{
                    ResultFragment resultfragment = new ResultFragment();
                    bundle = new Bundle();
                    bundle.putString("cooler", "Cooler");
                    resultfragment.setArguments(bundle);
                    CoolFragment.showFragment(this.owner, resultfragment);
                }
                break;
            case 2:
                if (coolMode == 0) {
                    Prefs.putInt(this.owner.activity, "cool_mode", 1);
                }
                if ((this.owner.topApps.size() > 0) && (Utils.hoursPassed(this.owner.activity, "battery_cool_time",1))) {
                    // The sort is in place, so topApps itself keeps the CPU order that the adapter
                    // then shows.
                    Collections.sort(this.owner.topApps, new CpuUsageComparator(this));

                    this.owner.contentLayout.setAlpha(0);
                    this.owner.contentLayout.setVisibility(View.VISIBLE);
                    Utils.animateView(this.owner.contentLayout, this.owner.containerLayout, null);
                    this.owner.adapter.setData(this.owner.topApps);
                    this.owner.adapter.notifyDataSetChanged();
                }else{
                    ResultFragment resultFragment = new ResultFragment();
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString("cooler", "Cooler");
                    resultFragment.setArguments(resultBundle);
                    CoolFragment.showFragment(this.owner, resultFragment);
                }
                break;
        }
        super.handleMessage(message);
    }
}

/*
 * Shows a summary line and a list of action cards after a clean or a cooler run. onCreateView
 * reads the arguments. A clean count becomes extended minutes, scaled by the stored battery level
 * and lifetime, added once to a stored running total and announced by a broadcast to this package.
 * When that result is zero, a remaining-time estimate is shown instead. Card clicks open fragments
 * in the card container or launch activities for a result, and returning from those activities
 * leads onStart to post one back press.
 */
package com.calvetec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvetec.activities.CleanJunkActivity;
import com.calvetec.adapter.CardAdapter;
import com.calvetec.adapter.OnCardClickListener;
import com.calvetec.battery.Ids;
import com.calvetec.battery.Layouts;
import com.calvetec.battery.Strings;
import com.calvetec.data.Prefs;
import com.calvetec.util.Utils;

// 清理完成后出现的界面
public final class ResultFragment extends Fragment implements OnCardClickListener {
    private StatusCallback callback;
    private TextView summaryText;
    private CardAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Set by onActivityResult for request codes 1 and 2, and cleared by onStart once the back
     * press is posted.
     */
    private boolean needsBackPress = false;
    // The minutes are added once; Back from a card builds the view again, and a rebuilt activity
    // restores the flag from the saved state.
    private boolean minutesAdded = false;
    private AppCompatActivity activity;

    @Override
    public final void onCardClick(int index) {
        switch (index) {
            case 0: { // battery details
                BatteryFragment f = new BatteryFragment();
                int title = Strings.batteryDetailsTitle;
                // Adding to the back stack lets Back return to this result screen. The title
                // changes only when the activity implements StatusCallback.
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(Ids.cardContainer, f, "card_content")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                if (callback != null) {
                    callback.setTitle(activity.getString(title));
                }
                break;
            }
            case 1: { // clean junks
                Intent intent = new Intent(this.getActivity(), CleanJunkActivity.class);
                // Request code 1 is the one onActivityResult matches for the junk cleaner.
                startActivityForResult(intent, 1);
                break;
            }
            case 2: { // show battery usage
                try {
                    Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                    // Where no activity handles this action, starting it throws. The catch logs
                    // that, and the click does nothing.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(intent, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 3: { // mode list
                ModeListFragment f = new ModeListFragment();
                int title = Strings.modeListTitle;
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(Ids.cardContainer, f, "card_content")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                if (callback != null) {
                    callback.setTitle(activity.getString(title));
                }
                break;
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from the junk cleaner or the usage screen marks this result screen for
        // dismissal, which onStart posts.
        if (requestCode == 1 || requestCode == 2) {
            this.needsBackPress = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // We know the result of clean from the bundle passed by progress fragment
        // And make a reminder of the clean result
        activity = (AppCompatActivity) this.getActivity();
        if (activity instanceof StatusCallback) {
            callback = (StatusCallback) activity;
        }

        // Restores the add-once flag, so a recreated fragment does not add the same minutes to the
        // stored total again.
        if (savedInstanceState != null) {
            minutesAdded = savedInstanceState.getBoolean("minutesAdded");
        }
        View view = inflater.inflate(Layouts.resultFragment, container, false);
        Bundle argument = getArguments();
        summaryText = (TextView) view.findViewById(Ids.resultSummary);
        int result = 0;
        if (argument != null) {
            if (argument.containsKey("Clean")) {
                result = argument.getInt("Clean");
                // A missing battery level reads as 0, which takes the fixed one-minute branch.
                int batteryLevel = Prefs.getInt(activity, "battery_level", 0);
                // 根据电量调整可延长的分钟数
                if (batteryLevel < 0 || batteryLevel > 1) {
                    // Levels 2 to 5 cap the result at 4. Levels 6 to 10 match neither inner branch
                    // and keep the count. Levels above 10, and negative levels, scale the count by
                    // lifetime/4 when that is at least 1. Example: 3 cleaned with lifetime 15
                    // gives 3*15/4 = 11 in integer division.
                    if (batteryLevel > 1 && batteryLevel <= 5) {
                        result = result >= 4 ? 4 : result;
                    } else if (batteryLevel <= 5 || batteryLevel > 10) {
                        long lifeTime = Prefs.getLong(activity, "battery_lifetime", 15L);
                        if ((lifeTime / 4) >= 1) {
                            result = (int) (result * lifeTime / 4);
                        } else {
                            result *= 1;
                        }
                    }
                } else {
                    // Levels 0 and 1 give exactly one minute whatever the count, so they never
                    // reach the remaining-time branch.
                    result = 1;
                }
                // The result is zero only when the cleaned count was zero and the level is outside
                // 0 and 1.
                if (result != 0) {
                    String clean = activity.getResources().getString(Strings.cleanExtendPrefix);
                    String minute = activity.getResources().getString(Strings.cleanExtendUnit);
                    summaryText.setText(clean + " " + result + " " + minute);

                    // Guarding with minutesAdded keeps a rebuilt view from adding the same minutes
                    // twice.
                    if (!minutesAdded) {
                        minutesAdded = true;
                        //将result累加存入SharedPreferences
                        int oldNum = Prefs.getInt(activity, "add_clean_lifetime", 0);
                        oldNum = oldNum + result;
                        //更新清理时间
                        Utils.saveCurrentTime(activity, "clean_time");
                        Prefs.putInt(activity, "add_clean_lifetime", oldNum);
                        //开始进行发送广播
                        Intent intent = new Intent();
                        intent.setAction("com.calvetec.fragment.mObservedReceiver");
                        // setPackage limits delivery to receivers inside this app's own package.
                        intent.setPackage(activity.getPackageName());
                        activity.sendBroadcast(intent);
                    }
                } else {
                    long battery_lifetime;
                    float lifetime = batteryLevel;
                    // When nothing is stored, the per-level lifetime defaults to 9 for levels up
                    // to 10 and to 15 above that.
                    if (batteryLevel <= 10) {
                        battery_lifetime = Prefs.getLong(activity, "battery_lifetime", 9L);
                    } else {
                        battery_lifetime = Prefs.getLong(activity, "battery_lifetime", 15L);
                    }
                    // Example: level 40 with lifetime 15 gives 600 minutes. Adding 30 clean and 0
                    // advanced minutes makes 630, shown as 10 hours 30 minutes.
                    lifetime = battery_lifetime * batteryLevel; // 存储总共能延长的时间
                    int add_clean_lifetime = Prefs.getInt(activity, "add_clean_lifetime", 0);

                    int add_advanced_time = Prefs.getInt(activity, "add_advanced_time", 0);
                    lifetime += add_clean_lifetime + add_advanced_time;

                    //获得总共使用的时长
                    StringBuilder use_time = new StringBuilder();
                    //延长的小时数
                    String savehour = String.valueOf((int) (lifetime / 60));
                    //延长的分钟数
                    String saveminutes = String.valueOf((int) (lifetime % 60));

                    String remainingPrefix = activity.getResources().getString(Strings.remainingTimePrefix);
                    String hourUnit = activity.getResources().getString(Strings.hourUnit);
                    String minuteUnit = activity.getResources().getString(Strings.minuteUnit);

                    use_time.append(remainingPrefix + " ");
                    use_time.append(savehour + " " + hourUnit + " ");
                    use_time.append(saveminutes + " " + minuteUnit);

                    summaryText.setText(use_time.toString());
                }

            } else if (argument.containsKey("cooler")) {
                // Cooler results show a fixed message and skip all minute arithmetic and stored
                // totals.
                summaryText.setText(activity.getResources().getString(Strings.coolerResult));
            }
        }

        recyclerView = (RecyclerView) view.findViewById(Ids.cardList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new CardAdapter(activity);
        // Card taps come back to onCardClick with the card's index.
        adapter.setOnCardClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public final void onStart() {
        // Runs when this screen becomes visible again after an activity started from a card
        // returns, popping the result screen once the start is done. The flag is cleared so that
        // only one back press happens.
        if (this.needsBackPress) {
            // Posting to the view's queue delays the back press until onStart has returned, rather
            // than popping the fragment from inside its own lifecycle call.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    activity.onBackPressed();
                }
            });
            this.needsBackPress = false;
        }
        super.onStart();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saved under the key that onCreateView restores minutesAdded from.
        outState.putBoolean("minutesAdded", minutesAdded);
        super.onSaveInstanceState(outState);
    }
}

/*
 * Drives the cooling screen, which lists apps using CPU and lets the user act on them with one
 * tap. onCreateView wires the views, reads cool_mode and creates uiHandler; modes 0 and 1 load
 * installed package info and start AppListRefreshTask on a thread, other modes go straight to
 * AppLoader. readTopOutput runs the shell top command, matches its pid column against
 * runningProcesses and fills topApps and appUsage, then posts what=2 to uiHandler, or in mode 0
 * falls back to AppLoader when nothing was found. Helper classes such as AppLoader read and write
 * these fields directly.
 */
package com.calvetec.fragment;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ClipDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.calvetec.adapter.AnimatedAppAdapter;
import com.calvetec.adapter.AnimationCallback;
import com.calvetec.battery.R;
import com.calvetec.model.AppItem;
import com.calvetec.core.GaugeDrawable;
import com.calvetec.data.Prefs;
import com.calvetec.util.ColorDividerDecoration;
import com.calvetec.util.Utils;

public final class CoolFragment extends Fragment implements View.OnClickListener, AnimationCallback {

    /**
     * Filled by AppLoader on a worker thread and saved by onClick.
     */
    List appItems = new ArrayList();
    AppCompatActivity activity;
    AnimatedAppAdapter adapter;
    /**
     * Number of top runs done by readTopOutput; its loop stops once this reaches three, and it is
     * never reset here.
     */
    int cycles;
    FrameLayout containerLayout;
    LinearLayout contentLayout;
    ClipDrawable gaugeDrawable;
    ImageView gaugeView;
    CoolHandler uiHandler;
    private ImageView refreshButton;
    private RecyclerView appList;
    private ObjectAnimator rotateAnimator;
    private View spinner;
    private FrameLayout spinnerContainer;
    private TextView temperatureText;
    /**
     * Package name to ApplicationInfo for installed apps except this one; set by loadPackageInfo
     * and read by readTopOutput.
     */
    Map packageInfos;
    /**
     * readTopOutput stops parsing lines when this is null.
     */
    ArrayList runningProcesses;
    boolean started;
    /**
     * The shell process running top; destroyed and set back to null after each run.
     */
    Process topProcess;
    /**
     * Raw stdout lines of the latest top run, cleared before each run.
     */
    ArrayList topLines = new ArrayList();
    /**
     * Apps found by readTopOutput; entries are added only while the size is at most five, so it
     * holds at most six.
     */
    List topApps = new ArrayList();
    /**
     * Package name to AppItem, so a package seen on several lines or runs keeps one entry with its
     * highest usage.
     */
    HashMap appUsage = new HashMap();
    /**
     * readTopOutput repeats top only while this is above zero and does not change it itself.
     */
    int retryCount;
    StatusCallback listener;
    Runnable pollRunnable;
    /**
     * Written to an sh process followed by exit, so the shell runs this once and ends.
     */
    String topCommand = "top -n 1 -m 60";
    /**
     * Read from the cool_mode preference in onCreateView; 0 also falls back to AppLoader when top
     * finds no app.
     */
    int coolMode = 0;
    int loadCount = 0;
    int loadStep = 0;

    public CoolFragment() {
        pollRunnable = new PollRunnable(this);
    }

    /**
     * Replaces the content of fragment_container with target, tagged card_fragment and added to
     * the back stack so Back returns here. commitAllowingStateLoss lets the commit go through even
     * after state was saved. Nothing happens when this fragment is detached, and the title is set
     * only when the host implements StatusCallback.
     */
    static void showFragment(CoolFragment coolFragment, Fragment target) {
        if (coolFragment.isAdded()) {
            FragmentTransaction transaction = coolFragment.getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit);
            transaction.replace(R.id.fragment_container, target, "card_fragment").addToBackStack(null)
                    .commitAllowingStateLoss();
            if (coolFragment.listener != null) {
                coolFragment.listener.setTitle(coolFragment.activity.getResources().getString(R.string.card_title));
            }
        }
    }

    /**
     * AppLoader runs on a new thread; its result reaches the UI only through uiHandler message 1.
     */
    final void startLoading() {
        new Thread(new AppLoader(this)).start();
    }

    private void loadPackageInfo() {
        PackageManager packageManager = activity.getPackageManager();
        // GET_UNINSTALLED_PACKAGES also returns apps that were uninstalled with their data kept.
        List installedApps = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        packageInfos = new HashMap();
        ArrayList packageNames = new ArrayList();
        Iterator iterator = installedApps.iterator();
        while (iterator.hasNext()) {
            ApplicationInfo applicationInfo = (ApplicationInfo) iterator.next();
            packageInfos.put(applicationInfo.packageName, applicationInfo);
            packageNames.add(applicationInfo.packageName);
        }
        // This app's own package is removed from both collections, so it never lists itself.
        packageNames.remove(activity.getPackageName());
        packageInfos.remove(activity.getPackageName());
        // Started only after packageInfos is complete.
        new Thread(new AppListRefreshTask(this)).start();
        return;
    }

    /**
     * Static helper taking the fragment; it blocks on waitFor until the shell exits, so calling it
     * on the UI thread would freeze the screen.
     */
    static void readTopOutput(CoolFragment coolFragment) {
        do {
            coolFragment.topLines.clear();
            DataOutputStream stream = null;
            BufferedReader reader = null;
            BufferedReader errorReader = null;
            StringBuilder output = null;
            try {
                // A plain sh reads the command and then exit from its stdin, so waitFor returns
                // once top has finished.
                coolFragment.topProcess = Runtime.getRuntime().exec("sh");
                stream = new DataOutputStream(coolFragment.topProcess.getOutputStream());
                stream.write(coolFragment.topCommand.getBytes());
                stream.writeBytes("\n");
                stream.flush();
                stream.writeBytes("exit\n");
                stream.flush();
                coolFragment.topProcess.waitFor();
                output = new StringBuilder();
                StringBuilder errorOutput = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(coolFragment.topProcess.getInputStream()));
                errorReader = new BufferedReader(new InputStreamReader(coolFragment.topProcess.getErrorStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line);
                    coolFragment.topLines.add(line);
                }
                while ((line = errorReader.readLine()) != null) {
                    errorOutput.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                    if (errorReader != null) {
                        errorReader.close();
                    }
                    // The process is destroyed and the field cleared on every run, even after a
                    // failure.
                    if (coolFragment.topProcess != null) {
                        coolFragment.topProcess.destroy();
                        coolFragment.topProcess = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // output is still null when exec or the writes failed before reading began; the method
            // then returns without posting any message.
            if (output == null) {
                return;
            }
            boolean firstApp = true;
            lines:
            for (int i = 0; i < coolFragment.topLines.size(); i++) {
                String line = (String) coolFragment.topLines.get(i);
                // Only lines longer than 30 characters are parsed, which keeps substring(0, 6) and
                // substring(9, 13) in range.
                if (line.length() > 30) {
                    // top output columns: pid first, cpu usage after it
                    String pidText = line.substring(0, 6).trim();
                    // Characters 9 to 12 hold the CPU column with its percent sign, e.g. " 12%".
                    String cpuText = line.substring(9, 13).trim();
                    // Lines whose first six characters, once trimmed, are not all digits, such as
                    // header lines, are skipped.
                    if (pidText.matches("\\d+")) {
                        int pid = Integer.parseInt(pidText);
                        // Without runningProcesses no pid can be matched, so parsing of all
                        // remaining lines stops.
                        if (coolFragment.runningProcesses == null) {
                            break;
                        }
                        Iterator iterator = coolFragment.runningProcesses.iterator();
                        ActivityManager.RunningAppProcessInfo processInfo;
                        // Linear search for the running process with this pid; with no match,
                        // continue lines moves on to the next top line.
                        do {
                            if (!iterator.hasNext()) {
                                continue lines;
                            }
                            processInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
                        } while (processInfo.pid != pid);
                        String[] pkgList = processInfo.pkgList;
                        // One process can host several packages; each known package whose
                        // processName is not system gets an entry.
                        for (int j = 0; j < pkgList.length; j++) {
                            ApplicationInfo appInfo = (ApplicationInfo) coolFragment.packageInfos.get(pkgList[j]);
                            if (appInfo != null && !appInfo.processName.equals("system")) {
                                // A package seen before keeps its AppItem and its usage only
                                // rises, so a later line showing less CPU changes nothing.
                                if (coolFragment.appUsage.containsKey(appInfo.packageName)) {
                                    AppItem item = (AppItem) coolFragment.appUsage.get(appInfo.packageName);
                                    try {
                                        // Drops the last character as the percent sign, so
                                        // "12%" gives 12.
                                        int usage = Integer.parseInt((String) cpuText.subSequence(0,
                                                cpuText.length() - 1));
                                        if (usage > item.usage) {
                                            item.usage = usage;
                                            // For example, usage 12 gives the text 12.0%.
                                            item.usageText = String.format("%.1f", Float.valueOf(usage)) + "%";
                                        }
                                    } catch (Exception e) {
                                        // malformed usage column, keep the old value
                                    }
                                } else {
                                    AppItem item = new AppItem(coolFragment.activity, appInfo, cpuText);
                                    // firstApp is reset on each run, so the first new app of a run
                                    // whose column parses to 0 is shown as 0.1% instead of zero.
                                    if (firstApp) {
                                        if (item.usage == 0.0F) {
                                            try {
                                                if (Integer.parseInt(cpuText.substring(0, cpuText.length() - 1).trim())
                                                        == 0) {
                                                    item.usageText = "0.1%";
                                                    item.usage = 0.1F;
                                                }
                                            } catch (Exception e) {
                                                // malformed usage column, keep the parsed value
                                            }
                                        }
                                        firstApp = false;
                                    }
                                    // Apps past the sixth are neither listed nor put in appUsage,
                                    // so a later line for them is treated as new again.
                                    if (coolFragment.topApps.size() <= 5) {
                                        coolFragment.topApps.add(item);
                                        coolFragment.appUsage.put(appInfo.packageName, item);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // cycles is a field, so runs from earlier calls count toward the limit of three.
            coolFragment.cycles++;
        } while (coolFragment.cycles < 3 && coolFragment.retryCount > 0);
        // In mode 0 an empty result hands over to AppLoader, which sends message 1 instead of 2.
        if (coolFragment.coolMode == 0 && coolFragment.topApps.size() <= 0) {
            coolFragment.startLoading();
            return;
        }
        // Message 2 tells uiHandler that the top-based list is ready.
        Message message = coolFragment.uiHandler.obtainMessage();
        message.what = 2;
        coolFragment.uiHandler.sendMessage(message);
    }

    /**
     * One 2-second rotation from 0 to 360 degrees, with SpinEndListener attached for its end; the
     * container is made visible at alpha 0 before Utils.animateSpinner takes over.
     */
    @Override
    public final void startSpinAnimation() {
        rotateAnimator = ObjectAnimator.ofFloat(spinner, View.ROTATION, new float[]{0, 360});
        rotateAnimator.setDuration(2000);
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimator.addListener(new SpinEndListener(this));
        spinnerContainer.setAlpha(0);
        spinnerContainer.setVisibility(View.VISIBLE);
        Utils.animateSpinner(spinnerContainer, contentLayout, rotateAnimator);
    }

    /**
     * Refresh button: starts the list animations, stores appItems and records the current time
     * under battery_cool_time.
     */
    @Override
    public final void onClick(View view) {
        adapter.startAnimations();
        Utils.saveApps(activity, appItems);
        Utils.saveCurrentTime(activity, "battery_cool_time");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Background code reads activity through this field; listener stays null when the host
        // does not implement StatusCallback.
        activity = (AppCompatActivity) getActivity();
        if (activity instanceof StatusCallback) {
            listener = (StatusCallback) activity;
        }
        View view = inflater.inflate(R.layout.coo, container, false);
        containerLayout = (FrameLayout) view.findViewById(R.id.container_layout);
        gaugeView = (ImageView) view.findViewById(R.id.gauge);
        gaugeDrawable = new GaugeDrawable(ContextCompat.getDrawable(activity, R.drawable.gauge_drawable_static));
        // On API 15 and lower the gauge is drawn with a software layer.
        if (Build.VERSION.SDK_INT <= 15) {
            gaugeView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        gaugeView.setImageDrawable(gaugeDrawable);
        // pollRunnable first runs 500 ms after the view is created.
        gaugeView.postDelayed(pollRunnable, 500);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        temperatureText = (TextView) view.findViewById(R.id.temperature_text);
        appList = (RecyclerView) view.findViewById(R.id.app_list);
        appList.setLayoutManager(new LinearLayoutManager(activity));
        appList.addItemDecoration(new ColorDividerDecoration(452984831));

        appList.setNestedScrollingEnabled(true);
        adapter = new AnimatedAppAdapter(activity, Utils.loadApps(activity));
        adapter.setAnimationCallback(this);
        appList.setAdapter(adapter);
        refreshButton = (ImageView) view.findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(this);
        spinnerContainer = (FrameLayout) view.findViewById(R.id.spinner_container);
        spinner = view.findViewById(R.id.spinner);
        coolMode = Prefs.getInt(activity, "cool_mode", 0);
        // uiHandler is created before any loading starts, because readTopOutput and AppLoader post
        // to it.
        uiHandler = new CoolHandler(this);
        // Modes 0 and 1 take the same path here; they differ only in readTopOutput, where mode 0
        // falls back to AppLoader.
        if (coolMode == 0) {
            loadPackageInfo();
        } else if (coolMode == 1) {
            loadPackageInfo();
        } else {
            startLoading();
        }
        return view;
    }

    @Override
    public final void onResume() {
        // A reading of 0 is taken as unavailable and the stored battery_temperature (20 by
        // default) is shown with the normal label; above 50 the high label is used, and 50 itself
        // counts as normal.
        int temperature = Utils.getBatteryTemperature();
        if (temperature != 0) {
            if (temperature > 50) {
                temperatureText.setText(String.valueOf(temperature) + "℃ " + getResources().getString(R.string.temperature_high));
            } else {
                temperatureText.setText(String.valueOf(temperature) + "℃ " + getResources().getString(R.string.temperature_normal));
            }
        } else {
            temperatureText.setText(String.valueOf(Prefs.getInt(activity, "battery_temperature", 20)) + "℃ " + getResources().getString(R.string.temperature_normal));
        }
        super.onResume();
    }

}

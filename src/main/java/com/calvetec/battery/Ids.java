package com.calvetec.battery;

/** The battery saver's id resources under the names its screens use (R.id). */
public final class Ids {
    /**
     * Each field holds the R value itself, so renaming an id changes only the right side.
     */
    public static final int appGrid = R.id.appGrid;
    public static final int apply_button = R.id.apply_button;
    public static final int batteryIcon = R.id.batteryIcon;
    public static final int batteryLevelText = R.id.batteryLevelText;
    public static final int boostButton = R.id.boostButton;
    public static final int brightness_row = R.id.brightness_row;
    public static final int brightness_text = R.id.brightness_text;
    public static final int brightness_value = R.id.brightness_value;
    public static final int cancel_button = R.id.cancel_button;
    /**
     * Both cardContainer and fragmentContainer are R.id.fragment_container, so the two names reach
     * one view.
     */
    public static final int cardContainer = R.id.fragment_container;
    public static final int cardList = R.id.cardList;
    public static final int flag1_check = R.id.flag1_check;
    public static final int flag1_text = R.id.flag1_text;
    public static final int flag2_check = R.id.flag2_check;
    public static final int flag2_text = R.id.flag2_text;
    public static final int flag3_check = R.id.flag3_check;
    public static final int flag3_text = R.id.flag3_text;
    public static final int flag4_check = R.id.flag4_check;
    public static final int flag4_text = R.id.flag4_text;
    public static final int flag5_check = R.id.flag5_check;
    public static final int flag5_text = R.id.flag5_text;
    public static final int fragmentContainer = R.id.fragment_container;
    public static final int functionList = R.id.functionList;
    public static final int lifetimeHourText = R.id.lifetimeHourText;
    public static final int lifetimeMinuteText = R.id.lifetimeMinuteText;
    public static final int modeRecyclerView = R.id.modeRecyclerView;
    public static final int mode_name_edit = R.id.mode_name_edit;
    public static final int mode_name_text = R.id.mode_name_text;
    public static final int progressView = R.id.progressView;
    public static final int resultSummary = R.id.resultSummary;
    public static final int save_button = R.id.save_button;
    public static final int schedule_row = R.id.schedule_row;
    public static final int schedule_value = R.id.schedule_value;
    public static final int shiftingView = R.id.shiftingView;
    public static final int temperatureText = R.id.temperatureText;
}

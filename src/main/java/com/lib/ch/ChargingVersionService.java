/*
 * Fetches a remote JSON configuration for charging-screen, lock-screen and ad placement features,
 * stores it, and serves it back to callers. The IntentService fetches the document from serverUrl
 * and copies its fields into the private preferences file "charging_version_name". The static
 * getters read those fields back, each with its own default for when no fetch has stored a value.
 * Gate methods such as shouldShowPopupAd, shouldShowUnlockAd and shouldAddDesktopAd combine stored
 * thresholds with timestamps that the record methods write. The launcher start count, the first
 * version code seen and the time it was first seen live in the default preferences file instead. A
 * few answers are cached in static fields, and a completed fetch resets them in its own process.
 */
package com.lib.ch;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.b.a.b;
import com.lib.a.GetRequest;

import java.io.IOException;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService runs onHandleIntent on one worker thread and handles queued intents one after
 * another, so each startChargingService call leads to one fetch in turn.
 */
public class ChargingVersionService extends IntentService {
	/**
	 * Keys such as these serve both as preference keys in "charging_version_name" and as the JSON
	 * field names read in onHandleIntent, so renaming one also changes the field the server must
	 * send.
	 */
	private static final String KEY_NEW_VERSION_ENABLE = "ch_newv_shad_f";
	private static final String KEY_OLD_VERSION_ENABLE = "ch_oldv_shad_f";
	private static final String KEY_CHARGING_ALLTIMESHOW_FLAG = "ch_alltime_sh_f";
	private static final String KEY_BATUSEOLD_FLAG = "bat_useold_f";
	private static final String KEY_CHARGING_ENABLE_VERSION = "ch_v_enable";

	// fp
	private static final String KEY_FP_ID_V2 = "fp_id_v2";
	private static final String KEY_FP_CACHE_MINS = "fp_cache_mins";
	private static final String KEY_FP_REQ_NUM = "fp_req_num";
	private static final String KEY_FP_DESK_R_SHOWBIG = "fp_desk_r_showbig_f";
	private static final String KEY_FP_REF_DESK_R_INTERMIN = "fp_ref_desk_r_intermin";
	private static final String KEY_FP_REF_DESK_R_SCREENON_FLAG = "fp_ref_desk_r_screenon_f";

	/**
	 * Holds the time of the last fetch that returned a non-empty body, written at the end of
	 * onHandleIntent; isCacheExpired measures 12 hours from it.
	 */
	private static final String KEY_CHARGING_VERSION_CHANGE_TIME_TIME_MILLIS = "cache_time";

	/**
	 * Hour delays for desktop ads: shouldAddDesktopAd and shouldShowUnlockAd choose
	 * KEY_DA_OLDV_AFTHOUR or KEY_DA_NEWV_AFTHOUR by comparing KEY_DA_V_ENABLE with the first and
	 * the running version codes.
	 */
	private static final String KEY_DA_NEWV_AFTHOUR = "da_newv_afthour";
	private static final String KEY_DA_OLDV_AFTHOUR = "da_oldv_afthour";
	private static final String KEY_DA_V_ENABLE = "da_v_enable";
	/**
	 * Days that must pass after recordDesktopAdAddTime before shouldAddDesktopAd allows another
	 * add, default 7 both in the getter and in the fetch.
	 */
	private static final String KEY_DA_NOTADD_INDAY = "da_notadd_inday";
	private static final String KEY_DA2_ADD_AFTHOUR = "da2_add_afthour";
	private static final String KEY_DA_SERVER = "da_server";
	private static final String KEY_CH_STYLE = "ch_style";
	private static final String KEY_CH_BAT_PID = "ch_bat_pid";
	private static final String KEY_PKG_NAME = "pkg_name";
	private static final String KEY_WEDA_FLAG = "weda_f";
	/**
	 * Stored with every "_" turned into "/", which undoes the "/" to "_" swap applied to the whole
	 * response, so an original "/" or "_" both come out as "/".
	 */
	private static final String KEY_WEDA_GID = "g_id_2";
	private static final String KEY_NATURE_INS = "nature_ins";
	/**
	 * Goes through the same "_" to "/" turn as KEY_WEDA_GID before storage; getPre30 then splits
	 * the stored value on "/".
	 */
	private static final String KEY_PRE30 = "pre_30";
	private static final String KEY_FP_REQ_AT_LAUNCHER_RESTART_FLAG = "fp_req_at_launcher_restart_f";
	private static final String KEY_FB_PID_BOOST = "fb_pid_boost";
	private static final String KEY_FB_PID_CHARGING_2017 = "fb_pid_charging_2017";
	private static final String KEY_FB_PID_DESKTOP_WIDGET = "fb_pid_desktop_widget";
	private static final String KEY_FB_PID_DRAWER_RECENT = "fb_pid_drawer_recent";
	/**
	 * Defaults to 8 when neither a fetch nor the getter finds a value.
	 */
	private static final String KEY_RANDOM_NUM = "random_num";
	private static final String KEY_FB_CHARGING_CTR = "fb_charging_ctr";

	private static final String KEY_INMOBI_PID_BOOST = "inmobi_pid_boost";
	private static final String KEY_INMOBI_PID_CHARGING = "inmobi_pid_charging";
	private static final String KEY_INMOBI_PID_RECENT_1 = "inmobi_pid_recent_1";
	private static final String KEY_INMOBI_PID_RECENT_2 = "inmobi_pid_recent_2";
	private static final String KEY_AD_RECENT_SIDEBAR_REF_INTERVAL_TIME = "ad_recent_sidebar_ref_interval_time";
	private static final String KEY_INMOBI_ACCOUNT_ID = "inmobi_account_id";
	private static final String KEY_INMOBI_HANDLE_NOT_GP_FLAG = "inmobi_handle_not_gp_f";

	/**
	 * Stored as "<seconds>_<count>", for example "3_30"; getNatureInsInterval and
	 * getNatureInsIntervalWithDefault parse it with different fallbacks.
	 */
	private static final String KEY_NATURE_INS_INTERVAL = "nature_ins_interval";


	private static final String KEY_YEAH_SDK_F = "yeah_sdk_f";
	private static final String KEY_FP_PID_UNITED_PID = "fp_pid_united_pid";
	private static final String KEY_FP_CHARGING_PID_CACHE_F = "fp_charging_pid_cache_f";

	private static final String KEY_KK_BAT_ADV_COUNTRY = "kk_bat_adv_country";
	private static final String KEY_KK_BAT_ADV_COUNTRY_SHOW_FENMU = "kk_bat_adv_country_show_fenmu";

	private static final String KEY_AUTO_30_CLICK_SEND_SERVER_F = "auto_30_click_send_server_f";
	private static final String KEY_OINTERVAL_MINS = "ointerval_mins";

	private static final String KEY_NNEW_30_INTENT_INTERVAL_SEC = "nnew_30_intent_interval_sec";
	private static final String KEY_NOLD_30_INTENT_INTERVAL_SEC = "nold_30_intent_interval_sec";

	private static final String KEY_REQ_INTER_MIN = "req_inter_min";

	private static final String KEY_BATDA_FLAG = "batda_f";
	private static final String KEY_KKAD_TEST_SEND_SERVER_F = "kkad_test_send_server_f";

	private static final String KEY_FB_PID_SEARCH = "fb_pid_search";
	private static final String KEY_FB_PID_SHUFFLE = "fb_pid_shuffle";
	private static final String KEY_FB_PID_SIDEPAGE_IN_NEWS = "fb_pid_sidepage_in_news";

	private static final String KEY_SHOW_PRIORITY_FB_F = "show_priority_fb_f";

	private static final String KEY_KKAD_OPENAPP_302_INTENT_F = "kkad_openapp_302_intent_f";

	/**
	 * Per-placement thresholds that callers pass as the key to isAdIntervalReached: a stored 100
	 * turns the placement off, and any other number is the hours that must pass after the first
	 * install.
	 */
	private static final String KEY_AD_DESK_APP_AFTHOUR_0100 = "ad_desk_app_afthour_0100";
	private static final String KEY_AD_DESK_SHUFFLE_AFTHOUR_0100 = "ad_desk_shuffle_afthour_0100";
	private static final String KEY_AD_DESK_WIDGET_AFTHOUR_0100 = "ad_desk_widget_afthour_0100";
	private static final String KEY_AD_DESK_APPPICK_AFTHOUR_0100 = "ad_desk_apppick_afthour_0100";
	private static final String KEY_AD_NEWINST_POP_AFTHOUR_0100 = "ad_newinst_pop_afthour_0100";
	private static final String KEY_AD_CHARGING_AFTHOUR_0100 = "ad_charging_afthour_0100";
	private static final String KEY_AD_RECENT_AFTHOUR_0100 = "ad_recent_afthour_0100";
	private static final String KEY_AD_BOOST_AFTHOUR_0100 = "ad_boost_afthour_0100";
	private static final String KEY_AD_SIDGEBAR_AFTHOUR_0100 = "ad_sidgebar_afthour_0100";
	private static final String KEY_AD_THEME_AFTHOUR_0100 = "ad_theme_afthour_0100";
	private static final String KEY_AD_OTHER_AFTHOUR_0100 = "ad_other_afthour_0100";
	/**
	 * Minimum launcher start count that isAdIntervalReached also requires; it defaults to 50 in
	 * both the getter and the fetch.
	 */
	private static final String KEY_AD_AFT_RESTART_TIMES_0100 = "ad_aft_restart_times_0100";

	private static final String KEY_LATEST_VERSION = "latest_version";

	private static final String KEY_PRO_APP_A_OPEN_F = "pro_app_a_open_f";
	private static final String KEY_DA_0005_30_F = "da_0005_30_f";
	private static final String KEY_DA_GP_OPEN_30_F = "da_gp_open_30_f";
	private static final String KEY_N_INS_TEST_1_4 = "n_ins_test_1_4";
	private static final String KEY_PRO_DOWNLOAD_AD_F = "pro_download_ad_f";
	private static final String KEY_PRO_VIEW_VIDEO_F = "pro_view_video_f";
	private static final String KEY_PRO_VIEW_VIDEO_ADCOLONY_PID = "pro_view_video_adcolony_pid";

	private static final String KEY_N_INS_30METHOD_1_2 = "n_ins_30method_1_2";

	private static final String KEY_N_INS_HANDLE_M_1_2 = "n_ins_handle_m_1_2";

	private static final String KEY_N_INS_METHOD2_INTERVAL_SEC = "n_ins_method2_interval_sec";
	private static final String KEY_N_INS_METHOD2_MAX_TIME = "n_ins_method2_times";


	private static final String KEY_30_LINK_UPLOAD_F = "30_link_upload_f";
	private static final String KEY_APP_OPEN_STA_SEND_F = "app_open_sta_send_f";

	private static final String KEY_MOBPUB_BOOST = "mobpub_boost";
	private static final String KEY_YEAH_SDK_WUGAN = "yeah_sdk_wugan";
	private static final String KEY_YEAH_SDK_BOOSTER = "yeah_sdk_booster";
	private static final String KEY_302_MAX_INTERVAL_MINS = "302_max_interval_mins";

	private static final String KEY_CLICK_30METHOD_1_2 = "click_30method_1_2";

	private static final String KEY_FB_PID_SIDEPAGE = "fb_pid_sidepage";
	private static final String KEY_FB_PID_PRO_POPUP = "fb_pid_pro_popup";

	/**
	 * Minutes that shouldShowPopupAd waits after a recorded ad click (default 1440) and after a
	 * recorded popup show (default 120).
	 */
	private static final String KEY_AD_POPUP_AFTER_CLICKAD_INTERVAL_MIN = "ad_popup_after_clickad_interval_min";
	private static final String KEY_AD_POPUP_NO_CLICKAD_INTERVAL_MIN = "ad_popup_no_clickad_interval_min";


	/**
	 * Space-separated lists returned as raw strings; nothing in this class splits or checks them.
	 */
	private static final String KEY_SHOW_WHICH_AD_BOOST = "show_which_ad_boost";
	private static final String KEY_SHOW_WHICH_AD_RECENT = "show_which_ad_recent";
	private static final String KEY_SHOW_WHICH_AD_POPUP = "show_which_ad_popup";

	private static final String KEY_AD_30_RESULT_AVAILABLE_MIN = "ad_30_result_available_min";
	private static final String KEY_AD_REQ_ALL_INTERVAL_MIN = "ad_req_all_interval_min";

	/**
	 * Launcher start count that shouldShowUnlockAd requires to be strictly exceeded; default 10.
	 */
	private static final String KEY_DA_AFT_LAUNCHER_RESTART_NUM = "da_aft_launcher_restart_num";
	private static final String KEY_UNLOCK_ENTER_LAU_DA_INTERVAL_MIN = "unlock_enter_lau_da_interval_min";
	private static final String KEY_UNLOCK_ENTER_LAU_DA_F = "unlock_enter_lau_da_f";

	private static final String KEY_FB_PID_UNLOCK_ENTER_LAU_POP = "fb_pid_unlock_enter_lau_pop";

	private static final String KEY_NEW_AD_STATISTIC_F = "new_ad_statistic_f";

	private static final String KEY_FB_PID_COMMON = "fb_pid_common";
	private static final String KEY_FB_PID_JACKPOT = "fb_pid_jackpot";
	private static final String KEY_FB_PID_SIDEBAR_CHAP = "fb_pid_sidebar_chap";
	private static final String KEY_OUR_OFFER_REQ_AFTER_SCREEN_UNLOCK_SEC = "our_offer_req_after_screen_unlock_sec";

	/**
	 * Kept in the default preferences file, not in "charging_version_name";
	 * getDefaultPrimaryVersion writes it once, together with the first version code seen.
	 */
	private static final String KEY_ADNEW_VERSION_TIME = "key_current_version_install_time";
	/**
	 * Also passed to the IntentService constructor as the worker thread name.
	 */
	public static final String serviceClassName = ChargingVersionService.class.getName();
	/**
	 * Only setServerUrl assigns this, and it lives only in memory, so a fresh process starts with
	 * an empty URL and onHandleIntent returns without fetching until the URL is set again.
	 */
	private static String serverUrl = "";
	/**
	 * -1 means not loaded yet and isBatUseOld then reads preferences. onHandleIntent overwrites it
	 * with the raw fetched number: 0 reads as false, a positive number as true, and a negative
	 * number causes a fresh read.
	 */
	private static int batUseOldFlag = -1;
	/**
	 * 0 means not looked up yet; -1 records a failed lookup so isAdIntervalReached does not retry
	 * it in this process.
	 */
	private static long firstInstallTime = 0;

	/**
	 * Process-wide cache for isNewAdStatisticEnabled; a state below 0 means the flag must be read
	 * from preferences again.
	 */
	private static boolean newAdStatisticEnabled = false;
	private static int newAdStatisticState = -1;

	public ChargingVersionService() {
		super(serviceClassName);
	}

	/**
	 * True for "multi_click_button" or "multi_click_all". Before any fetch the missing key
	 * defaults to "multi_click_button", so the result is true; a fetch without KEY_FB_CHARGING_CTR
	 * stores "", which makes it false.
	 */
	public static boolean isMultiClickEnabled(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		String ctr = pref.getString(KEY_FB_CHARGING_CTR, "multi_click_button");
		return TextUtils.equals("multi_click_button", ctr) || TextUtils.equals("multi_click_all", ctr);
	}

	// 侧边栏最近列表刷新的时间间隔
	public static int getAdRecentSidebarRefIntervalTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_AD_RECENT_SIDEBAR_REF_INTERVAL_TIME, 1);
	}

	/**
	 * Parses KEY_NATURE_INS_INTERVAL as "<seconds>_<count>": the first part may be fractional and
	 * is turned into milliseconds, and the second must be an integer. With the default "3_30" the
	 * result is {3000, 30}, and "0.5_10" gives {500, 10}. Any failure, such as a value with no "_"
	 * (index out of range) or a part that is not a number, falls back to {3000, 30}.
	 */
	public static int[] getNatureInsInterval(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		int[] natureInterval = new int[2];
		try {
			String natureStr = pref.getString(KEY_NATURE_INS_INTERVAL, "3_30");
			String[] natureStrArray = natureStr.split("_");
			// The cast truncates toward zero after scaling, so "1.2345" seconds becomes 1234 ms.
			natureInterval[0] = (int) (Float.valueOf(natureStrArray[0]) * 1000);
			natureInterval[1] = Integer.valueOf(natureStrArray[1]);
		} catch (Exception e) {
			natureInterval[0] = 3 * 1000;
			natureInterval[1] = 30;
		}
		return natureInterval;
	}

	/**
	 * Flags stored as ints count as on for any value above 0, so 2 behaves like 1 and a negative
	 * number behaves like 0.
	 */
	public static boolean isYeahSdkEnabled(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_YEAH_SDK_F, 0) > 0;
	}

	/**
	 * Defaults to on, both here and when a fetch lacks the field.
	 */
	public static boolean isFpChargingPidCacheEnabled(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_FP_CHARGING_PID_CACHE_F, 1) > 0;
	}

	public static String getFpPidUnitedPid(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getString(KEY_FP_PID_UNITED_PID, "0");
	}

	/**
	 * commit writes synchronously and blocks the calling thread until the file is written.
	 */
	public static void recordChargingFbSlideTime(Context context) {
		context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE).edit()
				.putLong("charging_fb_slide_time", System.currentTimeMillis()).commit();
	}

	public static int getKkBatAdvCountryShowFenmu(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_KK_BAT_ADV_COUNTRY_SHOW_FENMU, 1);
	}

	public static String getKkBatAdvCountry(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getString(KEY_KK_BAT_ADV_COUNTRY, "");
	}

	public static boolean isAuto30ClickSendServer(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_AUTO_30_CLICK_SEND_SERVER_F, 0) > 0;
	}

	/**
	 * Defaults to 0 both here and in the fetch.
	 */
	public static int getOintervalMins(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_OINTERVAL_MINS, 0);
	}

	/**
	 * Stored as a float because the fetch reads the field with optDouble and narrows it; default
	 * 0.
	 */
	public static float getNold30IntentIntervalSec(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getFloat(KEY_NOLD_30_INTENT_INTERVAL_SEC, 0);
	}

	public static float getNnew30IntentIntervalSec(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getFloat(KEY_NNEW_30_INTENT_INTERVAL_SEC, 0);
	}

	/**
	 * Default 30, which the fetch also stores when the field is absent.
	 */
	public static int getReqInterMin(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_REQ_INTER_MIN, 30);
	}

	/**
	 * Same format as getNatureInsInterval but with a different missing-key default: "0.5_10" gives
	 * {500, 10}, as does a parse failure.
	 */
	public static int[] getNatureInsIntervalWithDefault(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		int[] natureInterval = new int[2];
		try {
			// After any fetch that omits the field, the stored string equals this default, because
			// the later of the two puts for KEY_NATURE_INS_INTERVAL in onHandleIntent uses
			// "0.5_10".
			String natureStr = pref.getString(KEY_NATURE_INS_INTERVAL, "0.5_10");
			String[] natureStrArray = natureStr.split("_");
			natureInterval[0] = (int) (Float.valueOf(natureStrArray[0]) * 1000);
			natureInterval[1] = Integer.valueOf(natureStrArray[1]);
		} catch (Exception e) {
			natureInterval[0] = 500;
			natureInterval[1] = 10;
		}
		return natureInterval;
	}

	/**
	 * Defaults to on, both here and in the fetch.
	 */
	public static boolean isBatDaEnabled(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_BATDA_FLAG, 1) > 0;
	}

	public static boolean isKkadTestSendServer(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_KKAD_TEST_SEND_SERVER_F, 0) > 0;
	}

	public static boolean isShowPriorityFbEnabled(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_SHOW_PRIORITY_FB_F, 0) > 0;
	}

	/**
	 * The count lives in the default preferences file and stops growing at 5000.
	 * isAdIntervalReached and shouldShowUnlockAd compare it against server thresholds.
	 */
	public static void incrementLauncherOncreateCount(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		int count = pref.getInt("launcher_oncreate", 0);
		// Once the count reaches 5000 nothing more is written, so a threshold above 5000 can never
		// be met: with 5001 the count stays 5000 and 5000 - 5001 is below 0.
		if (count < 5000) {
			count++;
			pref.edit().putInt("launcher_oncreate", count).commit();
		}
	}

	/**
	 * Reads the default preferences file, where incrementLauncherOncreateCount writes.
	 */
	public static int getLauncherOncreateCount(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getInt("launcher_oncreate", 0);
	}

	public static boolean isProAppAOpen(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_PRO_APP_A_OPEN_F, 0) > 0;
	}

	public static boolean isDaGpOpen30(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_DA_GP_OPEN_30_F, 0) > 0;
	}

	public static boolean isDa0005Open30(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_DA_0005_30_F, 0) > 0;
	}

	/**
	 * A stored "x" picks one of "1" to "4" with equal odds on every call and does not save the
	 * choice, so repeated calls can disagree. Any other stored value is returned unchanged, and
	 * the default is "1".
	 */
	public static String getNInsTestGroup(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		String group = pref.getString(KEY_N_INS_TEST_1_4, "1");
		if (TextUtils.equals(group, "x")) {
			Random r = new Random();
			int randomNum = r.nextInt(4);
			if (randomNum == 0) {
				group = "1";
			} else if (randomNum == 1) {
				group = "2";
			} else if (randomNum == 2) {
				group = "3";
			} else if (randomNum == 3) {
				group = "4";
			}
		}
		return group;
	}

	/**
	 * Empty before any fetch, and a fetch that omits the field also stores "".
	 */
	public static String getLatestVersion(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getString(KEY_LATEST_VERSION, "");
	}

	/**
	 * True when the stored number is 2 or more, which is also the default both here and in the
	 * fetch.
	 */
	public static boolean isNIns30MethodTwo(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		int isMethodTwo = pref.getInt(KEY_N_INS_30METHOD_1_2, 2);
		return isMethodTwo >= 2;
	}

	/**
	 * The URL is held only in this process's memory, so it must be set in the process that runs
	 * this service before startChargingService.
	 */
	public static void setServerUrl(String url) {
		serverUrl = url;
	}

	/**
	 * With no fetch stored, the default -1 makes the difference far larger than 12 hours, so the
	 * result is true. Example: 11 h 59 min after a fetch gives false, and 12 h 1 min gives true.
	 */
	public static boolean isCacheExpired(Context context) {
		SharedPreferences sp = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		long timestamp = sp.getLong(KEY_CHARGING_VERSION_CHANGE_TIME_TIME_MILLIS, -1);
		long currentTimestamp = System.currentTimeMillis();
		// 12 * 60 * 60 * 1000 is 43,200,000 ms, which fits in an int before it is compared with
		// the long difference.
		return currentTimestamp - timestamp > 12 * 60 * 60 * 1000;
	}

	/**
	 * Applies two gates for the ad placement named by key. First, the hours stored under key
	 * (default 50; 100 means never) must have passed since the app's first install. Second,
	 * getLauncherOncreateCount must be at least the KEY_AD_AFT_RESTART_TIMES_0100 threshold
	 * (default 50). Example: key holds 24, the install was 30 hours ago and the launcher count is
	 * 60 against 50, so the result is true; with a count of 40 it is false.
	 */
	public static boolean isAdIntervalReached(Context context, String key) {
		boolean isEnable = false;
		// The first install time is looked up once per process and kept in a static field.
		if (firstInstallTime == 0) {
			PackageInfo pi = null;
			try {
				pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			} catch (Exception e) {
			}
			if (pi != null) {
				firstInstallTime = pi.firstInstallTime;
			} else {
				// With -1 the elapsed time becomes the current epoch time plus 1 ms, so the hour
				// check passes for any threshold below that many hours.
				firstInstallTime = -1;
			}
		}
		long installTime = firstInstallTime;
		SharedPreferences sp = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		int hour = sp.getInt(key, 50);
		if (hour == 100) {
			isEnable = false;
		} else {
			// hour * 60 * 60 is computed as an int and only the last multiplication by 1000L is
			// long, which stays exact for any hour up to about 596,000.
			isEnable = System.currentTimeMillis() - installTime > hour * 60 * 60 * 1000L;
		}
		if (isEnable) {
			// The count may equal the threshold (>= 0), whereas shouldShowUnlockAd requires it to
			// be strictly greater.
			isEnable = getLauncherOncreateCount(context) - sp.getInt(KEY_AD_AFT_RESTART_TIMES_0100, 50) >= 0;
		}
		return isEnable;
	}

	/**
	 * Catches Throwable, so any failure in the package lookup yields 0.
	 */
	private static int getAppVersionCode(Context context) {
		PackageInfo pi = null;
		int version = 0;
		try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				version = pi.versionCode;
			}
		} catch (Throwable e) {
			version = 0;
		}
		return version;
	}

	/**
	 * Returns -1 until getDefaultPrimaryVersion has stored a time; both methods use the default
	 * preferences file.
	 */
	private static long getCurrentVersionInstallTime(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getLong(KEY_ADNEW_VERSION_TIME, -1);
	}

	/**
	 * True for 2 or more. The getter defaults to 2, but a fetch without the field stores 1, so the
	 * answer turns false after such a fetch.
	 */
	public static boolean isNInsHandleMTwo(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		int isMethodTwo = pref.getInt(KEY_N_INS_HANDLE_M_1_2, 2);
		return isMethodTwo >= 2;
	}

	public static int getNInsMethod2IntervalSec(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_N_INS_METHOD2_INTERVAL_SEC, 2);
	}

	public static int getNInsMethod2Times(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_N_INS_METHOD2_MAX_TIME, 3);
	}

	/**
	 * Defaults to off, both here and in the fetch.
	 */
	public static boolean is30LinkUploadEnabled(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_30_LINK_UPLOAD_F, 0) > 0;
	}

	public static boolean isAppOpenStaSendEnabled(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_APP_OPEN_STA_SEND_F, 0) > 0;
	}

	/**
	 * Returns the string "0" when the key is unset, which is also the fetch default.
	 */
	public static String getYeahSdkWugan(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getString(KEY_YEAH_SDK_WUGAN, "0");
	}

	public static String getYeahSdkBooster(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getString(KEY_YEAH_SDK_BOOSTER, "0");
	}

	/**
	 * Default 15 both here and in the fetch.
	 */
	public static int get302MaxIntervalMins(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_302_MAX_INTERVAL_MINS, 15);
	}

	/**
	 * True only for values above 1, so the default 1 gives false.
	 */
	public static boolean isClick30MethodEnabled(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		int isMethodTwo = pref.getInt(KEY_CLICK_30METHOD_1_2, 1);
		return isMethodTwo > 1;
	}

	/**
	 * The string "0" is the default both here and in the fetch, so callers see "0" whenever no
	 * value was sent.
	 */
	public static String getFbPidProPopup(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getString(KEY_FB_PID_PRO_POPUP, "0");
	}

	public static String getFbPidCommon(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getString(KEY_FB_PID_COMMON, "0");
	}

	public static String getFbPidJackpot(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getString(KEY_FB_PID_JACKPOT, "0");
	}

	/**
	 * Four time gates, each checked only when the previous one passed. First, at least
	 * KEY_AD_POPUP_NO_CLICKAD_INTERVAL_MIN minutes (default 120) since recordPopupShowTime. Then 5
	 * minutes since recordChargingAdShowTime, and 5 minutes since "fb_inter_ad_dislplay_time" was
	 * written. Last, more than KEY_AD_POPUP_AFTER_CLICKAD_INTERVAL_MIN minutes (default 1440)
	 * since recordPopupClickAdTime. A missing timestamp reads as -1, which passes its gate.
	 */
	public static boolean shouldShowPopupAd(Context context) {
		// MODE_MULTI_PROCESS makes Android reload the file on this call, so timestamps that
		// another process committed are seen.
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS);
		long currentTimestamp = System.currentTimeMillis();
		long startTimestamp = pref.getLong("pref_ad_popup_show_time", -1);
		int noClickAdDifferTime = pref.getInt(KEY_AD_POPUP_NO_CLICKAD_INTERVAL_MIN, 120);
		// Example: a popup shown 90 minutes ago fails against the default 120, and at exactly 120
		// minutes it passes because the test is >=.
		boolean timeAvailable = (currentTimestamp - startTimestamp) >= noClickAdDifferTime * 60 * 1000L;
		if (timeAvailable) {
			// 检测距离上次充电广告弹出的时间是否已满5分钟。
			long lastChargingAdTime = pref.getLong("last_show_charging_ad_time", -1);
			timeAvailable = currentTimestamp - lastChargingAdTime >= 5 * 60 * 1000L;
		}
		if (timeAvailable) {
			startTimestamp = pref.getLong("fb_inter_ad_dislplay_time", -1);
			timeAvailable = (currentTimestamp - startTimestamp) >= 5 * 60 * 1000L;
		}
		if (timeAvailable) {
			int afterClickAdIntervalMin = pref.getInt(KEY_AD_POPUP_AFTER_CLICKAD_INTERVAL_MIN, 1440);
			startTimestamp = pref.getLong("pref_ad_popup_clickad_time", -1);
			// The test is strictly greater, so exactly 1440 minutes after a click still blocks
			// with the default.
			timeAvailable = (currentTimestamp - startTimestamp) > afterClickAdIntervalMin * 60 * 1000L;
		}
		return timeAvailable;
	}

	/**
	 * Feeds the last gate of shouldShowPopupAd.
	 */
	public static void recordPopupClickAdTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS);
		long currentTimestamp = System.currentTimeMillis();
		pref.edit().putLong("pref_ad_popup_clickad_time", currentTimestamp).commit();
	}

	/**
	 * Feeds the first gate of shouldShowPopupAd and the 5-minute gate of shouldShowUnlockAd.
	 */
	public static void recordPopupShowTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS);
		pref.edit().putLong("pref_ad_popup_show_time", System.currentTimeMillis()).commit();
	}

	/**
	 * Default 10000 minutes both here and in the fetch.
	 */
	public static int getAdReqAllIntervalMin(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_AD_REQ_ALL_INTERVAL_MIN, 10000);
	}

	/**
	 * Returns -1 only before any fetch; a fetch that lacks the field stores 120.
	 */
	public static int getAd30ResultAvailableMin(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_AD_30_RESULT_AVAILABLE_MIN, -1);
	}

	/**
	 * Returns the raw space-separated string; it is not split here.
	 */
	public static String getShowWhichAdBoost(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getString(KEY_SHOW_WHICH_AD_BOOST, "fb yeah mob");
	}

	public static String getShowWhichAdRecent(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getString(KEY_SHOW_WHICH_AD_RECENT, "fb our yeah bat");
	}

	public static String getShowWhichAdPopup(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getString(KEY_SHOW_WHICH_AD_POPUP, "fb yeah");
	}

	/**
	 * Six gates, each tried only when the previous one passed. The unlock flag must be above 0,
	 * and more than getUnlockEnterLauDaIntervalMin minutes must have passed since
	 * recordChargingAdShowTime. The version delay from shouldAddDesktopAd must have passed, plus 5
	 * minutes. Five minutes must have passed since recordPopupShowTime and since
	 * "fb_inter_ad_dislplay_time". The launcher start count must be strictly above
	 * KEY_DA_AFT_LAUNCHER_RESTART_NUM (default 10).
	 */
	public static boolean shouldShowUnlockAd(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		// The getter default is 0 (off), but a fetch that lacks the field stores 1.
		boolean shouldShow = pref.getInt(KEY_UNLOCK_ENTER_LAU_DA_F, 0) > 0;
		long currentTimestamp = System.currentTimeMillis();
		if (shouldShow) {
			long lastShowChargingAdTime = pref.getLong("last_show_charging_ad_time", -1);
			shouldShow = currentTimestamp - lastShowChargingAdTime > getUnlockEnterLauDaIntervalMin(context) * 60 * 1000L;
		}
		if (shouldShow) {
			SharedPreferences versionPref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
			int enableVersion = versionPref.getInt(KEY_DA_V_ENABLE, -1);
			// getDefaultPrimaryVersion must run before getCurrentVersionInstallTime: on its first
			// run it stores the install time read below, which would otherwise be -1.
			int minVersion = getDefaultPrimaryVersion(context);
			int currentVersion = getAppVersionCode(context);
			int delay = 0;
			// The old-version delay applies only when the enable version is at least the first
			// version seen and the running build is not newer than it. Example: first seen 100,
			// enable 105 and running 103 give the 12-hour default; running 106 gives 72.
			if (enableVersion >= minVersion && currentVersion <= enableVersion) {
				delay = versionPref.getInt(KEY_DA_OLDV_AFTHOUR, 12);
			} else {
				delay = versionPref.getInt(KEY_DA_NEWV_AFTHOUR, 72);
			}
			long updateVersionTimestamp = getCurrentVersionInstallTime(context);
			long delayTimestamp = delay * 60 * 60 * 1000L;
			// Example: with a 12-hour delay, 12 h 5 min must pass after the stored install time,
			// so 12 h 3 min fails.
			shouldShow = System.currentTimeMillis() - updateVersionTimestamp > delayTimestamp + 5 * 60 * 1000L;
		}
		if (shouldShow) {
			long startTimestamp = pref.getLong("pref_ad_popup_show_time", -1);
			shouldShow = (currentTimestamp - startTimestamp) >= 5 * 60 * 1000L;
		}
		if (shouldShow) {
			long startTimestamp = pref.getLong("fb_inter_ad_dislplay_time", -1);
			shouldShow = (currentTimestamp - startTimestamp) >= 5 * 60 * 1000L;
		}
		if (shouldShow) {
			// Strictly greater, so with the default 10 the launcher must have started at least 11
			// times.
			shouldShow = getLauncherOncreateCount(context)
					- context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE).getInt(KEY_DA_AFT_LAUNCHER_RESTART_NUM, 10) > 0;
		}
		return shouldShow;
	}

	/**
	 * Default 20 minutes both here and in the fetch.
	 */
	public static int getUnlockEnterLauDaIntervalMin(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_UNLOCK_ENTER_LAU_DA_INTERVAL_MIN, 20);
	}

	/**
	 * Read by both popup gates: shouldShowPopupAd waits 5 minutes after this time, and
	 * shouldShowUnlockAd waits the unlock interval.
	 */
	public static void recordChargingAdShowTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS);
		pref.edit().putLong("last_show_charging_ad_time", System.currentTimeMillis()).commit();
	}

	/**
	 * Uses MODE_MULTI_PROCESS, so a value committed by another process is reloaded on this read.
	 */
	public static String getFbPidUnlockEnterLauPop(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS);
		return pref.getString(KEY_FB_PID_UNLOCK_ENTER_LAU_POP, "0");
	}

	/**
	 * Reads the flag once per process and returns the cached answer afterwards. Only a fetch
	 * completed in this same process resets newAdStatisticState, so a fetch in another process
	 * does not refresh this cache.
	 */
	public static boolean isNewAdStatisticEnabled(Context context) {
		if (newAdStatisticState < 0) {
			newAdStatisticState = 0;
			SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS);
			newAdStatisticEnabled = pref.getInt(KEY_NEW_AD_STATISTIC_F, 0) > 0;
		}
		return newAdStatisticEnabled;
	}

	/**
	 * Returns the version code seen the first time this ran. On that first call it stores the
	 * current version code and, in a separate commit, the current time under
	 * KEY_ADNEW_VERSION_TIME; later calls only read. Only -1 triggers the write, so if the version
	 * lookup failed the stored 0 is kept for good.
	 */
	private static int getDefaultPrimaryVersion(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		int version = pref.getInt("key_default_primary_version", -1);
		if (version == -1) {
			version = getAppVersionCode(context);
			pref.edit().putInt("key_default_primary_version", version).commit();
			pref.edit().putLong(KEY_ADNEW_VERSION_TIME, System.currentTimeMillis()).commit();
		}
		return version;
	}

	/**
	 * Queues one fetch; onHandleIntent does nothing unless setServerUrl has set a URL in the
	 * process that runs the service.
	 */
	public static void startChargingService(Context context) {
		context.startService(new Intent(context, ChargingVersionService.class));
	}

	/**
	 * onHandleIntent reads this flag with a default of true and skips updating
	 * is_enable_lock_screen once it is false; nothing in this class sets it back.
	 */
	public static void setChargingScreenHidden(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		pref.edit().putBoolean("charging_screen_show_flag", false).commit();
	}

	/**
	 * Needs a positive KEY_CHARGING_ENABLE_VERSION, otherwise the result is false. A build newer
	 * than that version uses KEY_NEW_VERSION_ENABLE, and the same or an older build uses
	 * KEY_OLD_VERSION_ENABLE. Example: enable version 50 with running 51 reads the new flag;
	 * running 50 reads the old one. Missing flags default to -1, which reads as off.
	 */
	public static boolean isChargingShadowEnabled(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		int chargingEnableVersion = pref.getInt(KEY_CHARGING_ENABLE_VERSION, -1);
		boolean new_enable = pref.getInt(KEY_NEW_VERSION_ENABLE, -1) > 0;
		boolean old_enable = pref.getInt(KEY_OLD_VERSION_ENABLE, -1) > 0;
		int currentVersion = 0;
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup failed, currentVersion stays 0, which is never above a positive
		// enable version, so the old flag decides.
		if (packageInfo != null) {
			currentVersion = packageInfo.versionCode;
		}
		boolean shouldShow;
		if (chargingEnableVersion > 0) {
			if (currentVersion > chargingEnableVersion) {
				shouldShow = new_enable;
			} else {
				shouldShow = old_enable;
			}
		} else {
			shouldShow = false;
		}
		return shouldShow;
	}

	public static int getFpCacheMins(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_FP_CACHE_MINS, 120);
	}

	public static int getFpReqNum(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_FP_REQ_NUM, 2);
	}

	/**
	 * Getter default 0, but a fetch that lacks the field stores 1.
	 */
	public static int getFpDeskRShowBig(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_FP_DESK_R_SHOWBIG, 0);
	}

	/**
	 * True only when two spans have passed. The first is the version delay since the stored
	 * install time: KEY_DA_OLDV_AFTHOUR (default 12) when the running build is not past
	 * KEY_DA_V_ENABLE and that version is at least the first one seen, otherwise
	 * KEY_DA_NEWV_AFTHOUR (default 72). The second is more than KEY_DA_NOTADD_INDAY days since
	 * recordDesktopAdAddTime.
	 */
	public static boolean shouldAddDesktopAd(Context context) {
		SharedPreferences sp = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		int enableVersion = sp.getInt(KEY_DA_V_ENABLE, -1);
		// As in shouldShowUnlockAd, this call has to come before getCurrentVersionInstallTime so
		// that the install time exists on the very first run.
		int minVersion = getDefaultPrimaryVersion(context);
		int currentVersion = getAppVersionCode(context);
		int delay = 0;
		if (enableVersion >= minVersion && currentVersion <= enableVersion) {
			// A fetch stores 0 for a missing hour field, so after such a fetch the delay is 0 and
			// only the day gate remains.
			delay = sp.getInt(KEY_DA_OLDV_AFTHOUR, 12);
		} else {
			delay = sp.getInt(KEY_DA_NEWV_AFTHOUR, 72);
		}
		long updateVersionTimestamp = getCurrentVersionInstallTime(context);
		long delayTimestamp = delay * 60 * 60 * 1000L;
		if (System.currentTimeMillis() - updateVersionTimestamp > delayTimestamp) {
			long tm = sp.getLong("pref_add_desktop_ad_time", -1);
			int notAddInDay = sp.getInt(KEY_DA_NOTADD_INDAY, 7);
			// Example: a last add 6 days ago with the default 7 gives false, and 8 days ago gives
			// true; with no recorded add the -1 default lets it pass.
			return System.currentTimeMillis() - tm > notAddInDay * 24 * 60 * 60 * 1000L;
		}
		return false;
	}

	public static int getDaNewvAfthour(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_DA_NEWV_AFTHOUR, 72);
	}

	/**
	 * True when the enable version is below either the first version seen or the running one.
	 * Example: first 100, running 103 and enable 102 give true; enable 105 gives false. A missing
	 * enable version (-1) is below any version code that was read, so it gives true.
	 */
	public static boolean isDaVersionOutdated(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		int enableVersion = pref.getInt(KEY_DA_V_ENABLE, -1);
		int minVersion = getDefaultPrimaryVersion(context);
		int currentVersion = getAppVersionCode(context);
		return enableVersion < minVersion || enableVersion < currentVersion;
	}

	public static void recordDesktopAdAddTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		pref.edit().putLong("pref_add_desktop_ad_time", System.currentTimeMillis()).commit();
	}

	/**
	 * The fetch stores this as a boolean that is true when the fetched number is above 0.
	 */
	public static boolean isChAlltimeShow(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getBoolean(KEY_CHARGING_ALLTIMESHOW_FLAG, false);
	}

	/**
	 * Reads preferences once and caches 1 or 0 in batUseOldFlag. After a fetch in this process the
	 * cache holds the raw fetched number: 0 gives false, a positive number gives true, and a
	 * negative one leads to a fresh read of the stored boolean, which the fetch set to false.
	 */
	public static boolean isBatUseOld(Context context) {
		if (batUseOldFlag < 0) {
			SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
			boolean useOld = pref.getBoolean(KEY_BATUSEOLD_FLAG, false);
			if (useOld) {
				batUseOldFlag = 1;
			} else {
				batUseOldFlag = 0;
			}
			return useOld;
		} else {
			if (batUseOldFlag == 0) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * This default is the same one the fetch stores when the field is absent.
	 */
	public static String getDaServer(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getString(KEY_DA_SERVER, "203.0.113.10");
	}

	/**
	 * Default 1 both here and in the fetch.
	 */
	public static int getChStyle(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_CH_STYLE, 1);
	}

	public static boolean isFpReqAtLauncherRestart(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_FP_REQ_AT_LAUNCHER_RESTART_FLAG, 0) > 0;
	}

	/**
	 * Empty before any fetch, and a fetch that omits the field also stores "".
	 */
	public static String getChBatPid(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getString(KEY_CH_BAT_PID, "");
	}

	/**
	 * True when the stored KEY_PKG_NAME equals this app's package name; an empty stored value
	 * never matches, because a package name is not empty.
	 */
	public static boolean isPkgNameMatching(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return TextUtils.equals(pref.getString(KEY_PKG_NAME, ""), context.getPackageName());
	}

	/**
	 * getString throws ClassCastException when the key holds an int, so the int is read instead
	 * and turned into text. Only "1" counts as on, and if both reads fail the value stays "0".
	 */
	public static boolean isWedaEnabled(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		String value = "0";
		try {
			value = pref.getString(KEY_WEDA_FLAG, "0");
		} catch (Exception e) {
			try {
				value = pref.getInt(KEY_WEDA_FLAG, 0) + "";
			} catch (Exception e1) {
			}
		}
		return TextUtils.equals(value, "1");
	}

	/**
	 * Reads the flag the same way as isWedaEnabled but also accepts "charging_booster_0".
	 */
	public static boolean isWedaEnabledOrBooster(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		String value = "0";
		try {
			value = pref.getString(KEY_WEDA_FLAG, "0");
		} catch (Exception e) {
			try {
				value = pref.getInt(KEY_WEDA_FLAG, 0) + "";
			} catch (Exception e1) {
			}
		}
		return TextUtils.equals(value, "1") || TextUtils.equals(value, "charging_booster_0");
	}

	/**
	 * Returns the string "0" when unset, also the fetch default.
	 */
	public static String getNatureIns(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getString(KEY_NATURE_INS, "0");
	}

	/**
	 * Splits the stored value on "/" and returns both parts as ints, or null unless there are
	 * exactly two parts. The fetch stores this field with "_" turned into "/", so a server value
	 * "5_20" gives {5, 20}. An empty stored value splits into one part and yields null, and a part
	 * that is not a number throws NumberFormatException to the caller.
	 */
	public static int[] getPre30(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		String pre30 = pref.getString(KEY_PRE30, "");
		String[] pre30Split = pre30.split("/");
		if (pre30Split.length == 2) {
			int[] result = new int[2];
			result[0] = Integer.valueOf(pre30Split[0]);
			result[1] = Integer.valueOf(pre30Split[1]);
			return result;
		}
		return null;
	}

	public static String getFbPidCharging2017(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getString(KEY_FB_PID_CHARGING_2017, "0");
	}

	public static String getFbPidBoost(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getString(KEY_FB_PID_BOOST, "0");
	}

	/** Own offers wait until a while after the screen is unlocked (our_offer_req_after_screen_unlock_sec). */
	public static boolean isOfferDeferred(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		// Reports only whether the seconds value is above 0; this class exposes no getter for the
		// seconds themselves.
		return pref.getInt(KEY_OUR_OFFER_REQ_AFTER_SCREEN_UNLOCK_SEC, 0) > 0;
	}

	public static String getFbPidSidebarChap(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getString(KEY_FB_PID_SIDEBAR_CHAP, "0");
	}

	public static String getFbPidDrawerRecent(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getString(KEY_FB_PID_DRAWER_RECENT, "0");
	}

	/**
	 * Default 8 both here and in the fetch.
	 */
	public static int getRandomNum(Context context) {
		SharedPreferences pref = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		return pref.getInt(KEY_RANDOM_NUM, 8);
	}

	/**
	 * Runs on the IntentService worker thread, one intent at a time. It fetches from serverUrl,
	 * parses the body as JSON and writes every field into "charging_version_name" with a default
	 * for each field. It then resets the static caches, updates the lock-screen switch, records
	 * the fetch time and broadcasts "<package>.VERSION_CONTROL_ACTION". An empty URL or an empty
	 * body ends it early. A JSONException still leads to the time stamp and broadcast, while any
	 * other exception is reported and rethrown, skipping both.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Passed to GetRequest.send as its bundle argument; no entries are added to it.
		Bundle bundle = new Bundle();
		String result = "";
		if (TextUtils.isEmpty(serverUrl)) {
			return;
		}
		try {
			// An IOException is only printed, leaving result empty so everything below is skipped;
			// any other exception is passed to b.a together with the application context.
			result = GetRequest.send(serverUrl, bundle);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			b.a(getApplicationContext(), e);
		}
		if (!TextUtils.isEmpty(result)) {
			try {
				// Every "/" in the raw response becomes "_" before parsing, in keys and values
				// alike; only KEY_WEDA_GID and KEY_PRE30 are turned back, and other string values
				// keep the "_".
				result = result.replace("/", "_");
				JSONObject obj = new JSONObject(result);
				// Fields read with a plain optInt or optString get 0 or "" when absent and are
				// still written, replacing the getter defaults. Example: a response without
				// da_newv_afthour stores 0, so getDaNewvAfthour then returns 0 rather than 72.
				int conf_version = obj.optInt("conf_version");
				int newVersionEnable = obj.optInt(KEY_NEW_VERSION_ENABLE);
				int oldVersionEnable = obj.optInt(KEY_OLD_VERSION_ENABLE);
				int alltimeFlag = obj.optInt(KEY_CHARGING_ALLTIMESHOW_FLAG);
				int chargingEnableVersion = obj.optInt(KEY_CHARGING_ENABLE_VERSION);
				int batUseOldInt = obj.optInt(KEY_BATUSEOLD_FLAG);
				String fpId2 = obj.optString(KEY_FP_ID_V2);
				int fpCacheMins = obj.optInt(KEY_FP_CACHE_MINS, 120);
				int fpReqNum = obj.optInt(KEY_FP_REQ_NUM);
				int fpDeskRShowBig = obj.optInt(KEY_FP_DESK_R_SHOWBIG, 1);
				int fpRefDeskRInterval = obj.optInt(KEY_FP_REF_DESK_R_INTERMIN);
				int fpRefDeskRScreenonFlag = obj.optInt(KEY_FP_REF_DESK_R_SCREENON_FLAG);
				String daServer = obj.optString(KEY_DA_SERVER, "203.0.113.10");

				int da_newv_afthour = obj.optInt(KEY_DA_NEWV_AFTHOUR);
				int da_oldv_afthour = obj.optInt(KEY_DA_OLDV_AFTHOUR);
				int da_v_enable = obj.optInt(KEY_DA_V_ENABLE);

				int da_notadd_inday = obj.optInt(KEY_DA_NOTADD_INDAY, 7);
				int da2_add_afthour = obj.optInt(KEY_DA2_ADD_AFTHOUR, 2);

				int ch_style = obj.optInt(KEY_CH_STYLE, 1);
				String ch_bat_pid = obj.optString(KEY_CH_BAT_PID);
				String pkgName = obj.optString(KEY_PKG_NAME);
				String wedaFlag = obj.optString(KEY_WEDA_FLAG, "0");
				// optString gives "" for a missing field, so replace always runs on a string
				// rather than on null.
				String gid2 = obj.optString(KEY_WEDA_GID).replace("_", "/");
				String natureIns = obj.optString(KEY_NATURE_INS, "0");
				String pre_30 = obj.optString(KEY_PRE30).replace("_", "/");
				int fpReqAtLauncherRestart = obj.optInt(KEY_FP_REQ_AT_LAUNCHER_RESTART_FLAG, 0);

				String fbPidBoost = obj.optString(KEY_FB_PID_BOOST, "0");
				String fbPidCharging2017 = obj.optString(KEY_FB_PID_CHARGING_2017, "0");
				String fbPidDesktopWidget = obj.optString(KEY_FB_PID_DESKTOP_WIDGET, "0");
				String fbPidDrawerRecent = obj.optString(KEY_FB_PID_DRAWER_RECENT, "0");
				String fbChargingCtr = obj.optString(KEY_FB_CHARGING_CTR, "");

				SharedPreferences pref = getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
				int randomNum = obj.optInt(KEY_RANDOM_NUM, 8);
				int adRecentSidebarRefIntervalTime = obj.optInt(KEY_AD_RECENT_SIDEBAR_REF_INTERVAL_TIME, 1);

				// Both lines read the same field and differ only in their default. Both values are
				// put under KEY_NATURE_INS_INTERVAL below, and the later put, natureIntervalStr,
				// is the one committed, so a missing field is stored as "0.5_10".
				String natureIntervalStr = obj.optString(KEY_NATURE_INS_INTERVAL, "0.5_10");
				String natureIntervalStr2 = obj.optString(KEY_NATURE_INS_INTERVAL, "3_30");
				int fpChargingPidCache = obj.optInt(KEY_FP_CHARGING_PID_CACHE_F, 1);
				String fpPidUnitedPid = obj.optString(KEY_FP_PID_UNITED_PID, "0");
				String kkBatAdvCountry = obj.optString(KEY_KK_BAT_ADV_COUNTRY, "");
				int kkBatAdvCountryShowFenmu = obj.optInt(KEY_KK_BAT_ADV_COUNTRY_SHOW_FENMU, 1);
				int auto30ClickSendServer = obj.optInt(KEY_AUTO_30_CLICK_SEND_SERVER_F, 0);
				int ointervalMins = obj.optInt(KEY_OINTERVAL_MINS, 0);
				// Read as a double and narrowed to float when stored, so 1.5 stays exact while 0.1
				// becomes the nearest float.
				double nnew30IntentIntervalSec = obj.optDouble(KEY_NNEW_30_INTENT_INTERVAL_SEC, 0);
				double nold30IntentIntervalSec = obj.optDouble(KEY_NOLD_30_INTENT_INTERVAL_SEC, 0);

				int reqInterMin = obj.optInt(KEY_REQ_INTER_MIN, 30);

				int batda = obj.optInt(KEY_BATDA_FLAG, 1);
				int kkadTestSendServer = obj.optInt(KEY_KKAD_TEST_SEND_SERVER_F, 0);

				SharedPreferences.Editor editor = pref.edit();

				if (TextUtils.equals(fpId2, "0")) {
					editor.putString(KEY_FP_ID_V2, "0");
				} else {
					editor.putString(KEY_FP_ID_V2, fpId2);
				}

				// These are stored with putLong, so callers must read them with getLong; getInt on
				// a long entry throws ClassCastException.
				long inmobi_pid_boost = obj.optLong(KEY_INMOBI_PID_BOOST, 0);
				long inmobi_pid_charging = obj.optLong(KEY_INMOBI_PID_CHARGING, 0);
				long inmobi_pid_recent_1 = obj.optLong(KEY_INMOBI_PID_RECENT_1, 0);
				long inmobi_pid_recent_2 = obj.optLong(KEY_INMOBI_PID_RECENT_2, 0);
				String inmobi_account_id = obj.optString(KEY_INMOBI_ACCOUNT_ID, "0");
				int inmobi_handle_not_gp = obj.optInt(KEY_INMOBI_HANDLE_NOT_GP_FLAG, 0);

				int yeahSdkFlag = obj.optInt(KEY_YEAH_SDK_F, 0);
				int kkad_openapp_302_intent_f = obj.optInt(KEY_KKAD_OPENAPP_302_INTENT_F, 0);
				int ad_desk_app_afthour_0100 = obj.optInt(KEY_AD_DESK_APP_AFTHOUR_0100, 50);
				int ad_desk_shuffle_afthour_0100 = obj.optInt(KEY_AD_DESK_SHUFFLE_AFTHOUR_0100, 50);
				int ad_desk_widget_afthour_0100 = obj.optInt(KEY_AD_DESK_WIDGET_AFTHOUR_0100, 50);
				int ad_desk_apppick_afthour_0100 = obj.optInt(KEY_AD_DESK_APPPICK_AFTHOUR_0100, 50);
				int ad_newinst_pop_afthour_0100 = obj.optInt(KEY_AD_NEWINST_POP_AFTHOUR_0100, 50);
				int ad_charging_afthour_0100 = obj.optInt(KEY_AD_CHARGING_AFTHOUR_0100, 50);
				int ad_recent_afthour_0100 = obj.optInt(KEY_AD_RECENT_AFTHOUR_0100, 50);
				int ad_boost_afthour_0100 = obj.optInt(KEY_AD_BOOST_AFTHOUR_0100, 50);
				int ad_sidgebar_afthour_0100 = obj.optInt(KEY_AD_SIDGEBAR_AFTHOUR_0100, 50);
				int ad_theme_afthour_0100 = obj.optInt(KEY_AD_THEME_AFTHOUR_0100, 50);
				int ad_other_afthour_0100 = obj.optInt(KEY_AD_OTHER_AFTHOUR_0100, 50);
				int ad_aft_restart_times_0100 = obj.optInt(KEY_AD_AFT_RESTART_TIMES_0100, 50);
				int proAppAOpenF = obj.optInt(KEY_PRO_APP_A_OPEN_F, 0);
				int da0005_30_f = obj.optInt(KEY_DA_0005_30_F, 0);
				int daGpOpen30 = obj.optInt(KEY_DA_GP_OPEN_30_F, 0);
				String nInsTest14 = obj.optString(KEY_N_INS_TEST_1_4, "1");
				int proDownloadF = obj.optInt(KEY_PRO_DOWNLOAD_AD_F, 1);
				int proViewVideoF = obj.optInt(KEY_PRO_VIEW_VIDEO_F, 0);
				String proViewVideoAdcolonyPid = obj.optString(KEY_PRO_VIEW_VIDEO_ADCOLONY_PID, "");

				String latestVersion = obj.optString(KEY_LATEST_VERSION, "");

				int nIns30method12 = obj.optInt(KEY_N_INS_30METHOD_1_2, 2);

				int nInsHandleM12 = obj.optInt(KEY_N_INS_HANDLE_M_1_2, 1);

				int link30UploadF = obj.optInt(KEY_30_LINK_UPLOAD_F, 0);
				int appOpenStaSendF = obj.optInt(KEY_APP_OPEN_STA_SEND_F, 0);

				String mobPub = obj.optString(KEY_MOBPUB_BOOST, "0");
				String yeahSdkWugan = obj.optString(KEY_YEAH_SDK_WUGAN, "0");
				String yeahSdkBooster = obj.optString(KEY_YEAH_SDK_BOOSTER, "0");
				int max302IntervalMins = obj.optInt(KEY_302_MAX_INTERVAL_MINS, 15);
				int click30method12 = obj.optInt(KEY_CLICK_30METHOD_1_2, 1);

				String fbPidSidepage = obj.optString(KEY_FB_PID_SIDEPAGE, "0");
				String fbPidProPopup = obj.optString(KEY_FB_PID_PRO_POPUP, "0");
				int popupAfterClickAdInterval = obj.optInt(KEY_AD_POPUP_AFTER_CLICKAD_INTERVAL_MIN, 1440);
				int popupInterval = obj.optInt(KEY_AD_POPUP_NO_CLICKAD_INTERVAL_MIN, 120);
				int adResultTime = obj.optInt(KEY_AD_30_RESULT_AVAILABLE_MIN, 120);

				int adReqAllIntervalMin = obj.optInt(KEY_AD_REQ_ALL_INTERVAL_MIN, 10000);

				String showWhichAdBoost = obj.optString(KEY_SHOW_WHICH_AD_BOOST, "fb yeah mob");
				String showWhichAdRecent= obj.optString(KEY_SHOW_WHICH_AD_RECENT, "fb our yeah bat");
				String showWhichAdPopup = obj.optString(KEY_SHOW_WHICH_AD_POPUP, "fb yeah");

				int daAftLauncherRestartNum = obj.optInt(KEY_DA_AFT_LAUNCHER_RESTART_NUM, 10);
				int unlockEnterLauDaIntervalMin = obj.optInt(KEY_UNLOCK_ENTER_LAU_DA_INTERVAL_MIN, 20);
				int unlockEnterLauDaF = obj.optInt(KEY_UNLOCK_ENTER_LAU_DA_F, 1);
				String fbPidUnlockEnterLauPop = obj.optString(KEY_FB_PID_UNLOCK_ENTER_LAU_POP, "0");

				int newAdStatisticF = obj.optInt(KEY_NEW_AD_STATISTIC_F, 0);

				String fbPidCommon = obj.optString(KEY_FB_PID_COMMON, "0");
				String fbPidJackpot = obj.optString(KEY_FB_PID_JACKPOT, "0");
				String fbPidSidebarChap = obj.optString(KEY_FB_PID_SIDEBAR_CHAP, "0");
				int ourOfferReqAfterScreenUnlockSec = obj.optInt(KEY_OUR_OFFER_REQ_AFTER_SCREEN_UNLOCK_SEC, 0);

				// This commit writes the removal and the KEY_FP_ID_V2 put made above. The removal
				// clears whatever type was stored under KEY_WEDA_FLAG before the string is put
				// again below. The same editor then collects the remaining puts for the second
				// commit.
				editor.remove(KEY_WEDA_FLAG).commit();

				// Every put in this chain goes into the one commit at its end; among keys put
				// twice, the later put wins.
				editor.putInt("conf_version", conf_version)
						.putInt(KEY_CHARGING_ENABLE_VERSION, chargingEnableVersion)
						.putInt(KEY_NEW_VERSION_ENABLE, newVersionEnable)
						.putInt(KEY_OLD_VERSION_ENABLE, oldVersionEnable)
						.putBoolean(KEY_CHARGING_ALLTIMESHOW_FLAG, alltimeFlag > 0)
						.putInt(KEY_FP_CACHE_MINS, fpCacheMins)
						.putInt(KEY_FP_REQ_NUM, fpReqNum)
						.putInt(KEY_FP_DESK_R_SHOWBIG, fpDeskRShowBig)
						.putInt(KEY_FP_REF_DESK_R_INTERMIN, fpRefDeskRInterval)
						.putInt(KEY_FP_REF_DESK_R_SCREENON_FLAG, fpRefDeskRScreenonFlag)
						.putInt(KEY_DA_NEWV_AFTHOUR, da_newv_afthour)
						.putInt(KEY_DA_OLDV_AFTHOUR, da_oldv_afthour)
						.putInt(KEY_DA_V_ENABLE, da_v_enable)
						.putInt(KEY_DA_NOTADD_INDAY, da_notadd_inday)
						.putInt(KEY_DA2_ADD_AFTHOUR, da2_add_afthour)
						.putString(KEY_DA_SERVER, daServer)
						.putInt(KEY_CH_STYLE, ch_style)
						.putInt(KEY_FP_REQ_AT_LAUNCHER_RESTART_FLAG, fpReqAtLauncherRestart)
						.putString(KEY_CH_BAT_PID, ch_bat_pid)
						.putString(KEY_PKG_NAME, pkgName)
						.putString(KEY_WEDA_FLAG, wedaFlag)
						.putString(KEY_WEDA_GID, gid2)
						.putString(KEY_NATURE_INS, natureIns)
						.putString(KEY_PRE30, pre_30)
						.putString(KEY_FB_PID_BOOST, fbPidBoost)
						.putString(KEY_FB_PID_CHARGING_2017, fbPidCharging2017)
						.putString(KEY_FB_PID_DESKTOP_WIDGET, fbPidDesktopWidget)
						.putString(KEY_FB_PID_DRAWER_RECENT, fbPidDrawerRecent)
						.putInt(KEY_RANDOM_NUM, randomNum)
						.putString(KEY_FB_CHARGING_CTR, fbChargingCtr)
						.putLong(KEY_INMOBI_PID_BOOST, inmobi_pid_boost)
						.putLong(KEY_INMOBI_PID_CHARGING, inmobi_pid_charging)
						.putLong(KEY_INMOBI_PID_RECENT_1, inmobi_pid_recent_1)
						.putLong(KEY_INMOBI_PID_RECENT_2, inmobi_pid_recent_2)
						.putInt(KEY_AD_RECENT_SIDEBAR_REF_INTERVAL_TIME, adRecentSidebarRefIntervalTime)
						.putString(KEY_INMOBI_ACCOUNT_ID, inmobi_account_id)
						.putInt(KEY_INMOBI_HANDLE_NOT_GP_FLAG, inmobi_handle_not_gp)
						.putString(KEY_NATURE_INS_INTERVAL, natureIntervalStr2)
						.putInt(KEY_YEAH_SDK_F, yeahSdkFlag)
						.putInt(KEY_FP_CHARGING_PID_CACHE_F, fpChargingPidCache)
						.putString(KEY_FP_PID_UNITED_PID, fpPidUnitedPid)
						.putString(KEY_KK_BAT_ADV_COUNTRY, kkBatAdvCountry)
						.putInt(KEY_KK_BAT_ADV_COUNTRY_SHOW_FENMU, kkBatAdvCountryShowFenmu)
						.putInt(KEY_AUTO_30_CLICK_SEND_SERVER_F, auto30ClickSendServer)
						.putInt(KEY_OINTERVAL_MINS, ointervalMins)
						.putFloat(KEY_NNEW_30_INTENT_INTERVAL_SEC, (float) nnew30IntentIntervalSec)
						.putFloat(KEY_NOLD_30_INTENT_INTERVAL_SEC, (float) nold30IntentIntervalSec)
						.putString(KEY_NATURE_INS_INTERVAL, natureIntervalStr)
						.putInt(KEY_REQ_INTER_MIN, reqInterMin)
						.putInt(KEY_BATDA_FLAG, batda)
						.putInt(KEY_KKAD_TEST_SEND_SERVER_F, kkadTestSendServer)
						.putString(KEY_FB_PID_SEARCH, obj.optString(KEY_FB_PID_SEARCH, "0"))
						.putString(KEY_FB_PID_SHUFFLE, obj.optString(KEY_FB_PID_SHUFFLE, "0"))
						.putString(KEY_FB_PID_SIDEPAGE_IN_NEWS, obj.optString(KEY_FB_PID_SIDEPAGE_IN_NEWS, "0"))
						.putInt(KEY_SHOW_PRIORITY_FB_F, obj.optInt(KEY_SHOW_PRIORITY_FB_F, 0))
						.putInt(KEY_KKAD_OPENAPP_302_INTENT_F, kkad_openapp_302_intent_f)
						.putInt(KEY_AD_DESK_APP_AFTHOUR_0100, ad_desk_app_afthour_0100)
						.putInt(KEY_AD_DESK_SHUFFLE_AFTHOUR_0100, ad_desk_shuffle_afthour_0100)
						.putInt(KEY_AD_DESK_WIDGET_AFTHOUR_0100, ad_desk_widget_afthour_0100)
						.putInt(KEY_AD_DESK_APPPICK_AFTHOUR_0100, ad_desk_apppick_afthour_0100)
						.putInt(KEY_AD_NEWINST_POP_AFTHOUR_0100, ad_newinst_pop_afthour_0100)
						.putInt(KEY_AD_CHARGING_AFTHOUR_0100, ad_charging_afthour_0100)
						.putInt(KEY_AD_RECENT_AFTHOUR_0100, ad_recent_afthour_0100)
						.putInt(KEY_AD_BOOST_AFTHOUR_0100, ad_boost_afthour_0100)
						.putInt(KEY_AD_SIDGEBAR_AFTHOUR_0100, ad_sidgebar_afthour_0100)
						.putInt(KEY_AD_THEME_AFTHOUR_0100, ad_theme_afthour_0100)
						.putInt(KEY_AD_OTHER_AFTHOUR_0100, ad_other_afthour_0100)
						.putInt(KEY_AD_AFT_RESTART_TIMES_0100, ad_aft_restart_times_0100)
						.putInt(KEY_PRO_APP_A_OPEN_F, proAppAOpenF)
						.putInt(KEY_DA_0005_30_F, da0005_30_f)
						.putInt(KEY_DA_GP_OPEN_30_F, daGpOpen30)
						.putString(KEY_N_INS_TEST_1_4, nInsTest14)
						.putInt(KEY_PRO_DOWNLOAD_AD_F, proDownloadF)
						.putInt(KEY_PRO_VIEW_VIDEO_F, proViewVideoF)
						.putString(KEY_PRO_VIEW_VIDEO_ADCOLONY_PID, proViewVideoAdcolonyPid)
						.putString(KEY_LATEST_VERSION, latestVersion)
						.putInt(KEY_N_INS_30METHOD_1_2, nIns30method12)
						.putInt(KEY_N_INS_HANDLE_M_1_2, nInsHandleM12)
						.putInt(KEY_30_LINK_UPLOAD_F, link30UploadF)
						.putInt(KEY_APP_OPEN_STA_SEND_F, appOpenStaSendF)
						.putString(KEY_MOBPUB_BOOST, mobPub)
						.putString(KEY_YEAH_SDK_WUGAN, yeahSdkWugan)
						.putString(KEY_YEAH_SDK_BOOSTER, yeahSdkBooster)
						.putInt(KEY_302_MAX_INTERVAL_MINS, max302IntervalMins)
						.putInt(KEY_CLICK_30METHOD_1_2, click30method12)
						.putString(KEY_FB_PID_SIDEPAGE, fbPidSidepage)
						.putString(KEY_FB_PID_PRO_POPUP, fbPidProPopup)
						.putInt(KEY_AD_POPUP_AFTER_CLICKAD_INTERVAL_MIN, popupAfterClickAdInterval)
						.putInt(KEY_AD_POPUP_NO_CLICKAD_INTERVAL_MIN, popupInterval)
						.putInt(KEY_AD_REQ_ALL_INTERVAL_MIN, adReqAllIntervalMin)
						.putInt(KEY_AD_30_RESULT_AVAILABLE_MIN, adResultTime)
						.putString(KEY_SHOW_WHICH_AD_BOOST, showWhichAdBoost)
						.putString(KEY_SHOW_WHICH_AD_RECENT, showWhichAdRecent)
						.putString(KEY_SHOW_WHICH_AD_POPUP, showWhichAdPopup)
						.putInt(KEY_DA_AFT_LAUNCHER_RESTART_NUM, daAftLauncherRestartNum)
						.putInt(KEY_UNLOCK_ENTER_LAU_DA_F, unlockEnterLauDaF)
						.putInt(KEY_UNLOCK_ENTER_LAU_DA_INTERVAL_MIN, unlockEnterLauDaIntervalMin)
						.putString(KEY_FB_PID_UNLOCK_ENTER_LAU_POP, fbPidUnlockEnterLauPop)
						.putInt(KEY_NEW_AD_STATISTIC_F, newAdStatisticF)
						.putString(KEY_FB_PID_COMMON, fbPidCommon)
						.putString(KEY_FB_PID_JACKPOT, fbPidJackpot)
						.putString(KEY_FB_PID_SIDEBAR_CHAP, fbPidSidebarChap)
						.putInt(KEY_OUR_OFFER_REQ_AFTER_SCREEN_UNLOCK_SEC, ourOfferReqAfterScreenUnlockSec)
						.putBoolean(KEY_BATUSEOLD_FLAG, batUseOldInt > 0)
						.commit();
				// Forces isNewAdStatisticEnabled to reread the flag now this fetch is committed.
				newAdStatisticState = -1;
				// Stores the raw number so isBatUseOld skips its preference read; batUseOldFlag
				// describes how the values map to true and false.
				batUseOldFlag = batUseOldInt;
				// If the lookup fails, currentVersion stays 0, which sends the rule below to the
				// old-version flag whenever chargingEnableVersion is 0 or more.
				PackageInfo packageInfo = null;
				try {
					packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				int currentVersion = 0;
				if (packageInfo != null) {
					currentVersion = packageInfo.versionCode;
				}
				// The lock-screen switch lives in its own file named after the package, separate
				// from "charging_version_name".
				SharedPreferences lockScreenPreferences =
						getSharedPreferences(getPackageName() + ".lockScreen", Context.MODE_PRIVATE);
				Context appCtx = getApplicationContext();
				// Defaults to true; in this class only setChargingScreenHidden writes false, and
				// after that fetches leave is_enable_lock_screen unchanged.
				boolean isChargingScreenAvailable = appCtx.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE)
						.getBoolean("charging_screen_show_flag", true);
				if (isChargingScreenAvailable) {
					// Same rule as isChargingShadowEnabled, except that a chargingEnableVersion of 0
					// or less does not turn the feature off here: any installed build then counts
					// as newer.
					if (currentVersion > chargingEnableVersion) {
						// Example: an absent chargingEnableVersion (0) with a running build of 42
						// reaches this branch, so newVersionEnable decides.
						if (newVersionEnable > 0) {
							lockScreenPreferences.edit().putBoolean("is_enable_lock_screen", true).commit();
						} else {
							lockScreenPreferences.edit().putBoolean("is_enable_lock_screen", false).commit();
						}
					} else {
						// Example: chargingEnableVersion 50 with a running build of 50 lands here,
						// so oldVersionEnable decides.
						if (oldVersionEnable > 0) {
							lockScreenPreferences.edit().putBoolean("is_enable_lock_screen", true).commit();
						} else {
							lockScreenPreferences.edit().putBoolean("is_enable_lock_screen", false).commit();
						}
					}
					b.b(getApplicationContext(), "ad_charging_oldv_enable");
				}
			} catch (JSONException e) {
				// A malformed body is only printed, and control falls through to the time stamp
				// and broadcast below. Nothing from this response was stored, yet isCacheExpired
				// stays false for the next 12 hours.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				b.a(getApplicationContext(), e);
				// The rethrow needs no throws clause: the earlier catch already took
				// JSONException, so only unchecked exceptions reach here. It skips the time stamp
				// and the broadcast.
				throw e;
			}
			// Reached only for a non-empty body, after a successful parse or a JSONException.
			getApplicationContext().getSharedPreferences("charging_version_name", Context.MODE_PRIVATE)
					.edit().putLong(KEY_CHARGING_VERSION_CHANGE_TIME_TIME_MILLIS, System.currentTimeMillis()).commit();
			// The intent carries no extras, only the package-based action.
			sendBroadcast(new Intent(getPackageName() + ".VERSION_CONTROL_ACTION"));
		}
	}
}

/*
 * Holds only compile-time String constants shared across the SDK. Java copies such values into
 * each class that reads them, so changing one means recompiling its users too. Some names are
 * defined from another constant (KEY_CONFIG_*, PRELOAD_PARAM_*, FALLBACK_PACKAGE,
 * CHECKED_PACKAGE_NAME, the *_TOKEN names), so they follow it. Others only share text as separate
 * literals, for example the several keys that read data or code.
 */
package com.obrivio.impl;

/**
 * The SDK's string values: server addresses, JSON keys, form and query names, link forms and
 * protocol settings.
 */
public final class Constants {

    /**
     * The only constructor is private, so the class serves as a namespace and is never
     * instantiated.
     */
    private Constants() {
    }

    // servers (host replaced by the server.host setting when a request is sent)
    public static final String CONFIG_ENDPOINT = "http://203.0.113.30/obrivio/config";
    /**
     * Through ServerHost.apply with server.host set, only the part matched by ^\w+://[^/]+ (scheme
     * and host) is swapped, so the /obrivio/track path is kept.
     */
    public static final String TRACK_URL = "http://203.0.113.30/obrivio/track";
    /**
     * Same text as CONFIG_ENDPOINT but a separate literal, so editing one leaves the other
     * unchanged.
     */
    public static final String DEFAULT_CONFIG_URL = "http://203.0.113.30/obrivio/config";

    // config request keys
    public static final String KEY_REQUEST_DATA = "data";
    public static final String KEY_CLIENT = "client";
    public static final String CLIENT_VALUE = "android";
    public static final String KEY_PACKAGE_NAME = "pkg";
    public static final String KEY_TYPES = "types";
    public static final String KEY_PLACEMENT = "placement";
    public static final String KEY_VERSION_CODE = "versionCode";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_MODE = "mode";
    public static final String KEY_INSTALL_DAYS = "installDays";
    public static final String KEY_OPTION_ENABLED = "optionEnabled";
    public static final String KEY_ANDROID_ID = "androidId";
    /**
     * Same text as KEY_ENABLED_FLAG, so where both keys land in one JSON object they name the same
     * field.
     */
    public static final String KEY_ENABLED = "enabled";
    public static final String KEY_FIXED_FLAG = "fixed";
    public static final String KEY_RUNTIME_CODE = "runtime";
    public static final String KEY_PACKAGE_INSTALLED = "storeInstalled";
    public static final String KEY_OS_VERSION = "osVersion";
    public static final String KEY_MODEL = "model";
    public static final String KEY_STATUS = "status";
    public static final String KEY_SDK_VERSION = "sdkVersion";
    public static final String REQUEST_TYPE_PRIMARY = "P";
    public static final String REQUEST_TYPE_SECONDARY = "S";

    // config response keys
    public static final String KEY_RESPONSE_HEADER = "header";
    /**
     * KEY_REQUEST_DATA, KEY_SAVED_DATA and PARAM_DATA also read data, and KEY_RESPONSE_CODE equals
     * KEY_SAVED_CODE, so the key alone does not tell which layer a value belongs to.
     */
    public static final String KEY_RESPONSE_DATA = "data";
    public static final String KEY_RESPONSE_CODE = "code";
    public static final String KEY_RESPONSE_COMPRESS = "compress";

    // saved config: written under KEY_SAVED_*, read under KEY_CONFIG_*, so each pair is equal
    public static final String KEY_SAVED_CODE = "code";
    public static final String KEY_SAVED_DATA = "data";
    /**
     * These are defined from the saved keys rather than as literals, so the read key follows the
     * write key if KEY_SAVED_* ever changes.
     */
    public static final String KEY_CONFIG_CODE = KEY_SAVED_CODE;
    public static final String KEY_CONFIG_DATA = KEY_SAVED_DATA;

    // config body keys
    public static final String KEY_AD_CONFIG_PREFIX = "ad";
    public static final String KEY_PREF_CONFIG = "pref";
    public static final String KEY_RULE_LIST = "ruleList";
    public static final String KEY_RULES = "rules";
    public static final String KEY_AD_PLATFORM = "platform";
    public static final String KEY_AD_SLOT = "slot";
    public static final String KEY_AD_LIST = "adList";
    public static final String KEY_PARAM_ID = "id";
    public static final String KEY_AD_FORMAT = "format";
    public static final String KEY_IDS_GROUP = "idsGroup";
    public static final String KEY_IDS_ITEMS = "ids";
    public static final String KEY_START_HOUR = "startHour";
    public static final String KEY_START_TIME = "startTime";
    public static final String KEY_RETRY_COUNT = "retryCount";
    public static final String KEY_BATCH_SIZE = "batchSize";
    public static final String KEY_SESSION_TIME = "sessionTime";
    public static final String KEY_PAGE_SIZE = "pageSize";
    public static final String KEY_LAST_SHOW_TIME = "lastShowTime";
    public static final String KEY_END_TIME = "endTime";
    public static final String KEY_REPORT_INTERVAL = "reportInterval";
    public static final String KEY_CACHE_DURATION = "cacheDuration";
    public static final String KEY_LIMIT = "limit";
    public static final String KEY_MAX_SIZE = "maxSize";
    public static final String KEY_MAX_AGE = "maxAge";
    public static final String KEY_URL = "url";
    public static final String KEY_SHOW_MODE = "showMode";
    public static final String KEY_ENABLED_FLAG = "enabled";
    public static final String KEY_PRIORITY = "priority";
    public static final String KEY_POLICY = "policy";
    public static final String DEFAULT_SHOW_MODE = "1";
    public static final String DEFAULT_ENABLED_FLAG = "0";
    public static final String DEFAULT_PRIORITY = "0";
    public static final String DEFAULT_POLICY = "deny";
    /**
     * Comparison with String.equals is exact: only the lower-case text allow matches
     * POLICY_ALLOWED, and the default deny never does.
     */
    public static final String POLICY_ALLOWED = "allow";

    // config POST form
    public static final String PARAM_DATA = "data";
    /**
     * In a form built by HttpUtil's encoder these add v=1, joined to the other fields with & in
     * the Bundle's key order.
     */
    public static final String PARAM_EXTRA_NAME = "v";
    public static final String PARAM_EXTRA_VALUE = "1";
    public static final String PARAM_SIGN = "sign";

    // report GET
    public static final String PARAM_ADS_NUM = "ads_num";
    public static final String PARAM_AD_COUNT = "ad_count";
    public static final String PARAM_CREATIVES = "creatives";
    /**
     * The PRELOAD_* names are aliases of the report names, so both kinds of query use the same
     * field names.
     */
    public static final String PRELOAD_PARAM_ADS_NUM = PARAM_ADS_NUM;
    public static final String PRELOAD_PARAM_AD_COUNT = PARAM_AD_COUNT;
    public static final String PRELOAD_PARAM_CREATIVES = PARAM_CREATIVES;

    // added to ad URLs; a mark says the parameter is already there
    public static final String REFERRER_PARAM = "pid";
    /**
     * Each mark is its parameter plus =, so a contains check looks for the parameter together with
     * its value, as in a query holding pid=abc.
     */
    public static final String REFERRER_MARK = "pid=";
    public static final String SOURCE_PARAM = "rid";
    public static final String SOURCE_MARK = "rid=";
    public static final String USERNAME_PARAM = "cid";
    public static final String USERNAME_MARK = "cid=";

    // error report
    public static final String TRACK_PARAM_SDK = "sdk";
    public static final String TRACK_PARAM_PACKAGE = "pkg";
    public static final String TRACK_PARAM_ANDROID_ID = "aid";
    public static final String TRACK_PARAM_COUNTRY = "country";
    public static final String TRACK_PARAM_TYPE = "type";
    public static final String TRACK_PARAM_EVENT = "event";
    public static final String TRACK_PARAM_WHERE = "where";
    public static final String TRACK_TYPE_VALUE = "error";

    // protocol
    public static final String REQUEST_CIPHER_KEY = "obrivio-request";
    public static final String RESPONSE_CIPHER_KEY = "obrivio-response";
    public static final String SIGN_SALT = "obrivio";
    public static final String REQUEST_CHARSET = "UTF-8";
    /**
     * ISO-8859-1 maps each byte 0 to 255 to one char and back, so compressed bytes survive a round
     * trip through a String; UTF-8 would replace invalid byte sequences and corrupt them.
     */
    public static final String GZIP_CHARSET = "ISO-8859-1";
    public static final String DECOMPRESS_CHARSET = "ISO-8859-1";
    /**
     * A MessageDigest for this algorithm yields 16 bytes, which is 32 hex characters.
     */
    public static final String HASH_ALGORITHM = "MD5";
    public static final String HASH_CHARSET = "UTF-8";
    public static final String APK_DIGEST_ALGORITHM = "MD5";
    public static final String PACKAGE_DIGEST_ALGORITHM = "MD5";

    // links and packages
    public static final String MAIN_PACKAGE = "com.android.vending";
    /**
     * Aliases of MAIN_PACKAGE, so changing it moves all three at once once users are recompiled.
     */
    public static final String FALLBACK_PACKAGE = MAIN_PACKAGE;
    public static final String CHECKED_PACKAGE_NAME = MAIN_PACKAGE;
    public static final String MARKET_SCHEME = "market://";
    /**
     * MARKET_HOST uses http and WEB_HOST uses https for the same host; the link prefixes below
     * likewise come in pairs that cover both schemes.
     */
    public static final String MARKET_HOST = "http://play.google.com";
    public static final String WEB_HOST = "https://play.google.com";
    public static final String MARKET_HOST_ID_MARK = "/store/apps/";
    public static final String MARKET_HOST_ID_TOKEN = MARKET_HOST_ID_MARK;
    public static final String WEB_HOST_ID_MARK = "/store/apps/";
    public static final String WEB_HOST_ID_TOKEN = WEB_HOST_ID_MARK;
    public static final String MARKET_SCHEME_REPLACEMENT = "/store/apps/";
    public static final String INSTALL_LINK_PREFIX = "market://details?id=";
    /**
     * Same text as INSTALL_LINK_PREFIX, kept as a separate literal.
     */
    public static final String VIEW_LINK_PREFIX = "market://details?id=";
    public static final String DIRECT_VIEW_PREFIX = "http://";
    public static final String DIRECT_VIEW_PREFIX_ALT = "https://";
    public static final String WEB_LINK_PREFIX = "http://";
    public static final String WEB_LINK_PREFIX_ALT = "https://";
    // five characters: fixMarketPrefix cuts five
    public static final String INTENT_PREFIX = "store";
    public static final String MARKET_PREFIX = "market";
    public static final String URL_PATTERN = "^https?://play\\.google\\.com/store/apps/";
    public static final String URL_PATTERN_ALT = "^market://";
    public static final String URL_REPLACEMENT = "market://";

    // separators (the camp id ones are one character) and regexes
    public static final String CAMP_ID_SEPARATOR = ",";
    public static final String PRELOAD_CAMP_ID_SEPARATOR = ",";
    public static final String CACHE_KEY_SEPARATOR = "_";
    public static final String RULE_SEPARATOR = "_";
    /**
     * A regex, escaped because a bare | in String.split matches the empty string and would split
     * between every character; with the escape, a|b|c splits into a, b and c.
     */
    public static final String IMPRESSION_TRACKER_SEPARATOR = "\\|";
    public static final String CLICK_TRACKER_SEPARATOR = "\\|";
    /**
     * Used with split, a plain comma drops trailing empty strings, so a,b, gives two ids.
     */
    public static final String IDS_SPLIT_REGEX = ",";
    public static final String ERROR_MESSAGE_PATTERN = "\\s+";
    /**
     * With replaceAll and the pattern above, each run of whitespace becomes one space, so a
     * newline, a tab and a space between two words collapse to a single space.
     */
    public static final String ERROR_MESSAGE_REPLACEMENT = " ";

    // other
    public static final String ACTION_REFRESH_CONFIG = "com.obrivio.action.REFRESH_CONFIG";
    /**
     * SimpleDateFormat pattern: MM is the month, mm the minutes, and HH the hour from 0 to 23.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * A TimeZone ID; TimeZone.getTimeZone resolves it, and an unknown ID would quietly give GMT.
     */
    public static final String TIME_ZONE = "UTC";
    /**
     * The Android permission without which HttpURLConnection cannot open sockets.
     */
    public static final String REQUIRED_PERMISSION = "android.permission.INTERNET";
    /**
     * String.format with one int argument: 12 gives 12 apps, and a non-integer argument throws
     * IllegalFormatConversionException.
     */
    public static final String SCAN_COUNT_FORMAT = "%d apps";
    /**
     * Ends with a space, so appending a target name reads as one phrase.
     */
    public static final String OPEN_LINK_TOAST = "Opening ";

    // log tags and messages
    public static final String LOG_TAG = "ObriVio";
    /**
     * Android log tags; each fits the 23-character limit that older releases enforce on tags.
     */
    public static final String CONFIG_MANAGER_TAG = "ConfigManager";
    public static final String REFRESH_SCHEDULER_TAG = "RefreshScheduler";
    public static final String REMOTE_CONFIG_TAG = "RemoteConfig";
    public static final String REQUEST_BUILDER_TAG = "RequestBuilder";
    public static final String REQUEST_BUILDER_LABEL = "config request";
    public static final String VERSION_TAG = "version ";
    public static final String MSG_NO_PLACEMENT = "no placement id";
    public static final String MSG_NO_APP_KEY = "no app key";
}

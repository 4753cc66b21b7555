/*
 * Builds the form parameters for the config request. A JSON object of device and app details is
 * encrypted and gzipped, then sent with a fixed extra field and an MD5 signature over the plain
 * JSON wrapped in a salt. Failures are swallowed, so the map may come back partly filled or empty.
 */
package com.obrivio.impl.config;

import android.content.Context;
import android.text.TextUtils;

import com.obrivio.AdUtil;
import com.obrivio.impl.Constants;
import com.obrivio.impl.RuntimeInfo;
import com.obrivio.impl.crypto.cipher.CipherUtil;
import com.obrivio.impl.util.AppUtils;
import com.obrivio.impl.util.SdkPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class RequestBuilder {

    private static final String REQUEST_TAG = Constants.REQUEST_BUILDER_TAG;
    private static final String REQUEST_LABEL = Constants.REQUEST_BUILDER_LABEL;

    public static final String endpoint = Constants.CONFIG_ENDPOINT;

    public static Map buildRequestParams(Context context, RequestParams params) {

        Map map = new HashMap();

        try {

            JSONObject requestData = new JSONObject();
            requestData.put(Constants.KEY_REQUEST_DATA, buildDeviceInfo(context, params));

            // If encryption returns empty, the plain JSON is sent instead, and the signature is
            // still computed from the plain JSON.
            String content = CipherUtil.encrypt(
                    requestData.toString().getBytes(Constants.REQUEST_CHARSET), Constants.REQUEST_CIPHER_KEY);
            String data = requestData.toString();

            if (!TextUtils.isEmpty(content)) {
                data = AppUtils.gzipToString(content.getBytes());
            }

            map.put(Constants.PARAM_DATA, data);
            map.put(Constants.PARAM_EXTRA_NAME, Constants.PARAM_EXTRA_VALUE);
            // The salt is placed on both sides of the JSON before hashing.
            map.put(Constants.PARAM_SIGN, AppUtils.md5(Constants.SIGN_SALT +
                    requestData.toString() + Constants.SIGN_SALT));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    private static JSONObject buildDeviceInfo(Context context, RequestParams params) {

        JSONObject info = new JSONObject();
        // An exception stops filling at that key, and the partial object is still returned.
        try {

            info.put(Constants.KEY_CLIENT, Constants.CLIENT_VALUE);

            info.put(Constants.KEY_PACKAGE_NAME, AdUtil.getPackageName(context));
            info.put(Constants.KEY_TYPES, params.joinTypes());
            info.put(Constants.KEY_PLACEMENT, params.placement);
            info.put(Constants.KEY_VERSION_CODE, AppUtils.getAppVersionCode(context));
            info.put(Constants.KEY_COUNTRY, AdUtil.getCountry(context));
            info.put(Constants.KEY_MODE, String.valueOf(params.mode));

            // Install age in days, counted from 1. An app installed 36 hours ago gives 129,600,000
            // / 86,400,000 = 1 whole day, plus 1 is 2.
            long interval = System.currentTimeMillis()
                    - AppUtils.getInstallTime(context);
            interval = interval / (1000 * 60 * 60 * 24) + 1;

            // A non-positive result is sent as 1. For example, an install time two days in the
            // future gives -2 + 1 = -1.
            info.put(Constants.KEY_INSTALL_DAYS, String.valueOf(interval <= 0 ? 1 : interval));
            info.put(Constants.KEY_OPTION_ENABLED, SdkPrefs.isOptionEnabled(context) ? 1 : 0);
            info.put(Constants.KEY_ANDROID_ID, AdUtil.getAndroidId(context));
            info.put(Constants.KEY_ENABLED, String.valueOf(params.enabled?1:0));
            info.put(Constants.KEY_FIXED_FLAG, "1");
            info.put(Constants.KEY_RUNTIME_CODE, String.valueOf(RuntimeInfo.getRuntimeCode()));

            info.put(Constants.KEY_PACKAGE_INSTALLED, String.valueOf(AppUtils.isPackageInstalled(context, Constants.CHECKED_PACKAGE_NAME)));
            info.put(Constants.KEY_OS_VERSION, String.valueOf(AdUtil.getOsVersion(context)));
            info.put(Constants.KEY_MODEL, AdUtil.getModelName());
            info.put(Constants.KEY_STATUS, String.valueOf(AppUtils.getMainAppStatus(context)));

            // The SDK version goes in as a number, while most other values are strings.
            info.put(Constants.KEY_SDK_VERSION, 260);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return info;
    }

}

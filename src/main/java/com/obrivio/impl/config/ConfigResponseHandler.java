/*
 * Parses the server's reply to a config request and undoes compression and encryption as its
 * header directs. It then saves the result and the current time in SdkPrefs and swaps the
 * manager's in-memory RemoteConfig. Any failure is ignored, so the old config stays in place.
 */
package com.obrivio.impl.config;

import android.text.TextUtils;

import com.obrivio.impl.Constants;
import com.obrivio.impl.crypto.cipher.CipherUtil;
import com.obrivio.impl.request.ResponseCallback;
import com.obrivio.impl.util.AppUtils;
import com.obrivio.impl.util.SdkPrefs;

import org.json.JSONObject;

final class ConfigResponseHandler implements ResponseCallback {

    private ConfigManager manager;

    ConfigResponseHandler(ConfigManager manager) {
        this.manager = manager;
    }

    /**
     * Nothing happens on failure. No update time is saved, so the next refresh broadcast sends the
     * request again.
     */
    @Override
    public final void onFailure() {
    }

    @Override
    public final void onSuccess(String result) {

        String decodedData = null;

        JSONObject resp = new JSONObject();

        try {

            JSONObject json = new JSONObject(result);
            JSONObject output = json.optJSONObject(Constants.KEY_RESPONSE_HEADER);
            String data = json.optString(Constants.KEY_RESPONSE_DATA);

            decodedData = data;

            // Without a header object the code stays 0, so the check below drops the reply.
            int code = 0;
            int compress = 0;

            if (output != null) {
                code = output.optInt(Constants.KEY_RESPONSE_CODE);
                compress = output.optInt(Constants.KEY_RESPONSE_COMPRESS);
            }

            if (TextUtils.isEmpty(data) || code != 200) {
                return;
            }

            // 解压缩
            if (compress == 1) {
                data = AppUtils.decompress(data);
                decodedData = data;
            }

            // 解压缩且解密
            if (compress == 2) {
                data = AppUtils.decompress(data);
                decodedData = data;
                data = CipherUtil.decrypt(data, Constants.RESPONSE_CIPHER_KEY);
                decodedData = data;

                // A failed decrypt leaves decodedData null, so the config is not replaced.
                if (data == null) {
                    return;
                }
            }

            // The saved form wraps the data in an envelope with code 200, the shape that
            // RemoteConfig's constructor requires.
            resp.put(Constants.KEY_SAVED_CODE, 200);
            resp.put(Constants.KEY_SAVED_DATA, new JSONObject(data));

            SdkPrefs.saveConfig(manager.appContext, resp.toString());
            SdkPrefs.saveConfigUpdateTime(manager.appContext, System.currentTimeMillis());

        } catch (Throwable e) {
            e.printStackTrace();
        }

        // If parsing threw after decodedData was set, resp holds no data, and the current config is kept.
        if (!TextUtils.isEmpty(decodedData) && resp.has(Constants.KEY_SAVED_DATA)) {
            manager.config = new RemoteConfig(resp.toString());
        }

    }
}

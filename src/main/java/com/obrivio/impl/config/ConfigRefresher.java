/*
 * Runs on each refresh broadcast. When the last saved update is more than eight hours old, it
 * posts an encrypted config request whose reply is handled by ConfigResponseHandler.
 */
package com.obrivio.impl.config;

import com.obrivio.impl.Constants;
import com.obrivio.impl.request.HttpRequest;
import com.obrivio.impl.request.ResponseCallback;
import com.obrivio.impl.request.StringRequestTask;
import com.obrivio.impl.util.SdkPrefs;

final class ConfigRefresher implements RefreshListener {

    private ConfigManager manager;

    ConfigRefresher(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onRefresh() {

        long compareTime = SdkPrefs.getConfigUpdateTime(manager.appContext);
        long now = System.currentTimeMillis();

        // 8 h 更新一次
        if (now - compareTime > 8 * 60 * 60 * 1000) {

            String appKey = SdkPrefs.getAppKey(manager.appContext);

            // The app key fills the placement field and is sent under KEY_PLACEMENT.
            RequestParams params = new RequestParams(appKey);
            params.mode = 1;
            params.types = new String[]{Constants.REQUEST_TYPE_PRIMARY,
                    Constants.REQUEST_TYPE_SECONDARY};
            params.enabled = true;

            ResponseCallback handler = new ConfigResponseHandler(ConfigManager.instance);
            HttpRequest request = new ConfigRequest(
                    RequestBuilder.endpoint, RequestBuilder.buildRequestParams(manager.appContext, params));
            new StringRequestTask(request, handler).execute();

        }

    }
}

/*
 * Loads the lists offered by the DIY theme screen: decorations and icon packs from the server, and
 * online wallpapers through WallpaperUtil. getDecorate and getThemeIcon start an asynchronous
 * request whose handler parses the JSON with the static parsers and reports to the listener. The
 * progress bar is hidden after each handled outcome. Both parsers read the same "icons_pack" array
 * but map different keys, into DecorateBean and ThemeIconBeans respectively.
 */
package com.ol.launcher.diytheme.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.lib.http.ServerHost;
import com.ol.http.AsyncHttpRequest;
import com.ol.http.AsyncHandler;
import com.ol.launcher.diytheme.ConstantValue;
import com.ol.launcher.diytheme.task.IconThemeWokerTask;
import com.ol.launcher.theme.store.util.WallpaperUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DIYThemeBiz implements IDIYThemeBiz {
    public Context context;


    public DIYThemeBiz(Context context) {
        super();
        this.context = context;
    }

    /**
     * Returns null for null input or when the JSON lacks an "icons_pack" array; an empty array
     * yields an empty list. Missing fields fall back to optInt's 0 and optString's empty text.
     */
    public static List parseDecorateJson(String result) {
        if (result == null) {
            return null;
        }

        List themeList = new ArrayList();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);

            JSONArray jsonArray = jsonObject.getJSONArray("icons_pack");
            JSONObject object;
            for (int i = 0; i < jsonArray.length(); i++) {
                object = jsonArray.getJSONObject(i);
                DecorateBean bean = new DecorateBean();
                bean.id = object.optInt("id");
                bean.name = object.optString("name");
                bean.icon_decorate_url = object.optString("icon_decorate_url");
                bean.icon_preview = object.optString("icon_preview");
                themeList.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // One bad element discards the whole list, including the beans already parsed.
            return null;
        }
        return themeList;
    }

    /**
     * 解码json:icon对应的json
     */
    public static List parseIconPackJson(String result) {
        if (result == null) {
            return null;
        }

        List baseList = new ArrayList();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);

            JSONArray jsonArray = jsonObject.getJSONArray("icons_pack");
            JSONObject object;
            for (int i = 0; i < jsonArray.length(); i++) {
                object = jsonArray.getJSONObject(i);
                ThemeIconBeans bean = new ThemeIconBeans();
                // Same null and error rules as parseDecorateJson, but the JSON keys differ from
                // the field names: preview_pic_url fills icon_preview, preview_icons_zip_url fills
                // icon_preview_url, and all_icons_zip_url fills apk_url.
                bean.icon_preview = object
                        .optString("preview_pic_url");

                bean.theme_name_cn = object
                        .optString("name");
                bean.icon_preview_url = object
                        .optString("preview_icons_zip_url");
                bean.apk_url = object
                        .optString("all_icons_zip_url");
                baseList.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return baseList;

    }

    @Override
    public final void getDecorate(final OnLoadDataListener listener,
                                  final ProgressBar progressBar, final Runnable retry) {
        try {
            // Responses are handled later in handleMsg; the catch below handles only an
            // IOException raised while starting the request.
            AsyncHttpRequest.requestUrl(context, new AsyncHandler() {
                {
                    // Instance initializer: passes the retry runnable to the handler as soon as
                    // the handler is built.
                    setRetryRunnable(retry);
                }

                @Override
                public void handleMsg(Message msg) {
                    switch (msg.what) {
                        case ConstantValue.MSG_REQUEST_COMTINUE: {
                            String decorate = (String) msg.obj;

                            List decorateList = parseDecorateJson(decorate);


                            // A parse failure is reported as FAILURE_JSONPARSE; an empty list
                            // still counts as success.
                            if (decorateList == null) {
                                listener.onFailure(ConstantValue.FAILURE_JSONPARSE);
                                DismissProgressBar(progressBar);
                                return;
                            }

                            // The listener is called before the progress bar is hidden, in this
                            // branch and in the failure branches.
                            listener.onSuccess(decorateList);
                            DismissProgressBar(progressBar);
                            break;
                        }
                        case ConstantValue.MSG_REQUEST_FAIL: {
                            listener.onFailure(ConstantValue.FAILURE_NET_ERROR);
                            DismissProgressBar(progressBar);
                            break;
                        }
                        case ConstantValue.MSG_REQUEST_NET_EXCEPTION: {
                            listener.onFailure(ConstantValue.FAILURE_NET_EXCEPTION);
                            DismissProgressBar(progressBar);
                            break;
                        }

                        // Other message codes neither call the listener nor hide the progress bar.
                        default:
                            break;
                    }
                }

                private final void DismissProgressBar(final ProgressBar progressBar) {
                    progressBar.setVisibility(View.GONE);
                }
            },
                    ServerHost.apply(IconThemeWokerTask.decoratePath),
                    new Bundle());

        } catch (IOException e) {
            e.printStackTrace();
            // A request that cannot start is reported like a network exception, and the bar is
            // hidden here directly.
            listener.onFailure(ConstantValue.FAILURE_NET_EXCEPTION);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 获取图标包列表
     */
    @Override
    public final void getThemeIcon(final OnLoadDataListener listener,
                                    final ProgressBar progressBar, final Runnable retry) {
        try {
            // Same flow as getDecorate, but it requests IconThemeWokerTask.path and parses the
            // response as icon packs.
            AsyncHttpRequest.requestUrl(context, new AsyncHandler() {
                {
                    setRetryRunnable(retry);
                }

                @Override
                public void handleMsg(Message msg) {
                    switch (msg.what) {
                        case ConstantValue.MSG_REQUEST_COMTINUE: {
                            String response = (String) msg.obj;

                            List baseList = parseIconPackJson(response);
                            if (baseList == null) {
                                listener.onFailure(ConstantValue.FAILURE_JSONPARSE);
                                DismissProgressBar(progressBar);
                                return;
                            }

                            listener.onSuccess(baseList);
                            DismissProgressBar(progressBar);
                            break;
                        }
                        case ConstantValue.MSG_REQUEST_FAIL: {
                            listener.onFailure(ConstantValue.FAILURE_NET_ERROR);
                            DismissProgressBar(progressBar);
                            break;
                        }
                        case ConstantValue.MSG_REQUEST_NET_EXCEPTION: {
                            listener.onFailure(ConstantValue.FAILURE_NET_EXCEPTION);
                            DismissProgressBar(progressBar);
                            break;
                        }

                        default:
                            break;
                    }
                }

                private final void DismissProgressBar(final ProgressBar progressBar) {
                    progressBar.setVisibility(View.GONE);

                }
            },
                    ServerHost.apply(IconThemeWokerTask.path),
                    new Bundle());

        } catch (IOException e) {
            e.printStackTrace();
            listener.onFailure(ConstantValue.FAILURE_NET_EXCEPTION);
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public final List getWallpaper() {
        // Runs synchronously on the caller's thread; a null or empty config returns null rather
        // than an empty list.
        String data = WallpaperUtil.getOnLineWallpaperConfig();

        if (data == null || data.length() == 0)
            return null;

        return WallpaperUtil.getOnLineWallpaperUri(data);
    }

}

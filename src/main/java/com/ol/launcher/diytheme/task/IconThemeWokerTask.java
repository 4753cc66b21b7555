/*
 * Runs as an AsyncTask. onPreExecute shows the optional progress bar. doInBackground fetches the
 * pack's apk_url as a zip stream and writes each entry under FileUtil.THEME_FILE_PATH plus the
 * given DIY file name. onPostExecute hides the bar and passes the folder path, or null, to the
 * callback on the UI thread. Any IOException during download or unpacking gives null, and files
 * written before it stay in the folder. The two static URLs are the list locations, built on
 * ConstantValue.HTTP_PREFIX.
 */
package com.ol.launcher.diytheme.task;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.lib.http.ServerHost;
import com.ol.launcher.diytheme.ConstantValue;
import com.ol.launcher.diytheme.TaskCallBack;
import com.ol.launcher.diytheme.model.ThemeIconBeans;
import com.ol.launcher.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the zip of an icon pack and unpacks it into the DIY theme's folder; the callback gets
 * the folder, or null when the pack could not be had.
 */
public class IconThemeWokerTask extends AsyncTask<Void, Void, String> {
    /** The list of icon packs. */
    public static String path = ConstantValue.HTTP_PREFIX + "/diy/icons_pack.json";
    /** The list of decorations. */
    public static String decoratePath = ConstantValue.HTTP_PREFIX + "/diy/decorate.json";

    private final ThemeIconBeans mIconBeans;
    private final ProgressBar mProgressBar;
    private final String mThemeDir;
    private final TaskCallBack mCallBack;

    public IconThemeWokerTask(ThemeIconBeans iconBeans, ProgressBar progressBar, String diyFileName,
                              TaskCallBack callBack) {
        mIconBeans = iconBeans;
        mProgressBar = progressBar;
        // diyFileName is appended with no separator added in between.
        mThemeDir = FileUtil.THEME_FILE_PATH + diyFileName;
        mCallBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        File dir = new File(mThemeDir);
        // Made before the request, so the folder exists even when the download fails.
        dir.mkdirs();
        String url = mIconBeans.apk_url;
        // A leading slash marks a path on the DIY server, the same rule
        // SaveAndUseDIYThemeAct.download uses.
        if (url.startsWith("/")) {
            url = ConstantValue.HTTP_PREFIX + url;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ServerHost.apply(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // The zip is read straight from the network stream, and entries are unpacked as they
            // arrive, with no temporary copy.
            ZipInputStream zip = new ZipInputStream(connection.getInputStream());
            try {
                byte[] buffer = new byte[8192];
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    File out = new File(dir, entry.getName());
                    // entries must stay inside the theme folder
                    if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    // A file entry can come without an entry for its folder, so each file's parent
                    // is created here.
                    out.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(out);
                    try {
                        // zip.read stops at the end of the current entry, so this loop copies one
                        // entry into one file.
                        for (int n; (n = zip.read(buffer)) > 0; ) {
                            os.write(buffer, 0, n);
                        }
                    } finally {
                        os.close();
                    }
                }
            } finally {
                zip.close();
            }
            // Returned even when the zip held no entries.
            return dir.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread after doInBackground, whatever its result.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mCallBack != null) {
            // result is the unpacked folder's path, or null after an IOException.
            mCallBack.callback(result);
        }
    }
}

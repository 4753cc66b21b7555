/*
 * Builds a new DIY theme folder under the theme path and applies it. The constructor fixes the
 * folder name once by picking the first free DIY_N. downLoadAllIconPack then fills that folder in
 * one of two ways: through IconThemeWokerTask, or on a plain thread that copies the wallpaper,
 * each chosen decoration and the icon-pack preview. Both ways end in applyNewDIYTheme, which saves
 * the on-screen preview, sets the folder's wallpaper (or the current one) as the system wallpaper,
 * records the theme and kills the process, so it has to run last. The view passed in is cast to
 * SaveAndUseDIYThemeAct throughout, so it must be that activity.
 */
package com.ol.launcher.diytheme;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.b.a.b;
import com.lib.http.ServerHost;
import com.ol.launcher.diytheme.act.SaveAndUseDIYThemeAct;
import com.ol.launcher.diytheme.contract.TaskContract;
import com.ol.launcher.diytheme.model.DecorateBean;
import com.ol.launcher.diytheme.model.ThemeIconBeans;
import com.ol.launcher.diytheme.task.IconThemeWokerTask;
import com.ol.launcher.diytheme.util.DIYUtils;
import com.ol.launcher.setting.data.SettingData;
import com.ol.launcher.theme.store.beans.WallpaperDataBeans;
import com.ol.launcher.util.FileUtil;
import com.ol.launcher.util.WallpaperUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public final class SaveAndUseDIYPresenter {
    static int num = 0;
    public SharedPreferences sp;
    Context context;
    /**
     * Built on the constructing thread's looper; its callback returns false and the handler only
     * serves post(), so the Picasso loads in moveWallpaperRes run on that thread.
     */
    Handler mHandler = new Handler(new android.os.Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });
    TaskContract.View mTasksView;
    String mDIYFileName;
    /**
     * A loaded bitmap is written as wallpaper.jpg into the theme folder; a failed load writes
     * nothing, and applyNewDIYTheme then falls back to the current wallpaper.
     */
    private Target target = new Target() {

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            DIYUtils.saveImage(
                    bitmap,
                    FileUtil.THEME_FILE_PATH
                    + mDIYFileName,

                    "wallpaper.jpg");
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

    };

    public SaveAndUseDIYPresenter(Context context, TaskContract.View tasksView) {
        this.context = context;
        mTasksView = tasksView;
        sp = context.getSharedPreferences("diy_theme", Context.MODE_PRIVATE);

        // 获得主题标记  DIY_N
        mDIYFileName = getDIYThemeName();

    }

    /**
     * Copies in 1444-byte chunks and prints the running total: a 3000-byte file prints 1444, 2888,
     * then 3000. A missing source copies nothing, and any exception is caught and printed, so
     * callers get no sign of failure.
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /**
     * Removes the DIY temp folder through DIYUtils.delete, and only when that folder exists.
     */
    public static void deleteFile() {
        String themePath = FileUtil.DIY_THEME_TEMP_PATH;
        File dir = new File(themePath);
        if (dir.exists()) {
            DIYUtils.delete(dir);
        }
    }

    public static void dismissProgressBar(ProgressBar view) {
        view.setVisibility(View.GONE);
    }

    /**
     * 返回第一个尚不存在的主题文件夹名 DIY_N（N 从 0 开始递增），
     * 全部已被占用时返回 null
     */
    private static String getDIYThemeName() {
        String returnValue = null;
        // Example: with DIY_0 and DIY_1 present, i=0 and i=1 find existing folders and i=2 returns
        // DIY_2.
        for (int i = 0; i < 100000; i++) {
            returnValue = "DIY_" + i;
            File directory = new File(FileUtil.THEME_FILE_PATH + returnValue);
            if (!directory.exists()) {
                return returnValue;
            }
        }
        return null;
    }

    public static void showProgressBar(ProgressBar view) {
        view.setVisibility(View.VISIBLE);

    }

    /**
     * 新增主题文件夹   配置主题
     */
    public final void applyNewDIYTheme() {
        // Both casts require the view to be SaveAndUseDIYThemeAct with a BitmapDrawable preview;
        // otherwise a ClassCastException stops the apply before anything is saved.
        Bitmap bitmap = ((BitmapDrawable) ((SaveAndUseDIYThemeAct) mTasksView)
                .getPreView().getDrawable()).getBitmap();
        // 保存到主题文件夹下
        DIYUtils.saveImage(bitmap, FileUtil.THEME_FILE_PATH + mDIYFileName,
                "preview.jpg");
        Resources res = context.getResources();
        PointF pf = WallpaperUtils.getWallpaperSuggest((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE));
        // Reads the file written by moveWallpaperRes or by target; decodeFile gives null when
        // nothing was written there.
        Bitmap wallpaper = BitmapFactory.decodeFile(FileUtil.THEME_FILE_PATH
                + mDIYFileName + "/wallpaper.jpg");

        // 如果主题中的墙纸不存在 使用当前墙纸
        if (wallpaper == null) {
            wallpaper = DIYUtils.getCurrentWallpaper(context);
        }

        // 按建议尺寸裁剪墙纸
        wallpaper = WallpaperUtils.cropWallpaperBitmap(wallpaper, pf);

        // 设置为墙纸
        DIYUtils.realSetWallpaper(context, wallpaper, pf);


        // 发送应用主题的广播
        Intent intent = new Intent("com.ol.launcher.ACTION_APPLY_THEME");
        // The folder name DIY_N identifies the theme in both the broadcast and the saved settings.
        intent.putExtra("EXTRA_THEME_NAME", mDIYFileName);
        context.sendBroadcast(intent);
        SettingData.setThemeFileName(context, mDIYFileName);
        SettingData.setThemePackageName(context, "com.ol.launcher.androidDIY");
        // the installed-themes tab lists the DIY themes kept here
        sp.edit().putString(mDIYFileName, mDIYFileName).commit();
        b.c(context);
        // Ends this app's process, so nothing after it runs; all saves and copies for the theme
        // must finish before this call, which is why the preference write above uses the
        // synchronous commit().
        Process.killProcess(Process.myPid());
    }


    /**
     * 有图标包且 IconThemeWokerTask.path 不为空时 下载图标包后应用主题，
     * 否则在线程中拷贝已选资源后应用主题
     */
    public final void downLoadAllIconPack(ThemeIconBeans current) {
        // Takes the icon-task path only when an icon pack is given and IconThemeWokerTask.path is
        // not empty; a null path is not equal to "" and also takes this path.
        if (current != null
                && !TextUtils.equals(IconThemeWokerTask.path, ""))
        {
            // The callback ignores its result string: it always clears the busy state and applies
            // the theme.
            new IconThemeWokerTask(current, null, mDIYFileName,

                    new TaskCallBack() {

                        @Override
                        public void callback(String result) {
                            ((SaveAndUseDIYThemeAct) mTasksView).setBusyState(false);
                            applyNewDIYTheme();
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Runs the copies off the calling thread. moveWallpaperRes and moveDecorateRes do
            // their work synchronously here, except a picked wallpaper, which is handed to
            // mHandler.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // the copies below write into the theme folder, made here before any of them
                    new File(FileUtil.THEME_FILE_PATH + mDIYFileName).mkdirs();
                    moveWallpaperRes(((SaveAndUseDIYThemeAct) mTasksView)
                            .getCurrentSelectWallpaper());

                    List<DecorateBean> currentSelectDecorate = ((SaveAndUseDIYThemeAct) mTasksView)
                            .getCurrentSelectDecorate();

                    // A null or empty decoration list copies nothing and moves on.
                    if (currentSelectDecorate != null && currentSelectDecorate.size() != 0) {
                        for (DecorateBean decorateBean : currentSelectDecorate) {
                            moveDecorateRes(decorateBean);
                        }
                    }
                    try {
                        // The copies above ran on this thread; the wait is left for a picked
                        // wallpaper, which Picasso loads on the main thread.
                        // THREAD_WAIT_REASON可以理解成一个参考 不一定就是这个时间数
                        Thread.sleep(ConstantValue.THREAD_WAIT_REASON);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the wait short; the icon preview copy and the
                        // apply still follow.
                        e.printStackTrace();
                    }


                    // 拷贝ThemeIconBeans中的 preview
                    copyFile(
                            ((SaveAndUseDIYThemeAct) mTasksView)
                                    .getCurrentSelectDIYIcon().cacheFilePath
                                    + ConstantValue.PREVIEW_ICON_PACK_NAME,
                            FileUtil.THEME_FILE_PATH + mDIYFileName
                                    + ConstantValue.BACK_SLASH
                                    + ConstantValue.PREVIEW_ICON_PACK_NAME);

                    ((SaveAndUseDIYThemeAct) mTasksView).setBusyState(false);
                    // Reached even when copyFile skipped a missing or failing file, so the theme
                    // is applied with whatever resources were copied.
                    applyNewDIYTheme();
                }
            }).start();
        }
    }

    public final void moveDecorateRes(DecorateBean bean) {

        new Runnable() {
            @Override
            public void run() {
                // zipName is the text after the last slash: for an address ending in a/deco.zip it
                // is deco.zip. With no slash, lastIndexOf gives -1, so the whole address is kept.
                String webAddress = ConstantValue.HTTP_PREFIX + bean.icon_decorate_url;
                String zipName = webAddress.substring(webAddress.lastIndexOf("/") + 1);

                // Beans flagged by isLength2File get a trailing 2, so deco.zip is saved as
                // deco.zip2. The source is Path and Item joined with no separator added.
                if (bean.isLength2File()) {
                    copyFile(bean.Path + bean.Item, FileUtil.THEME_FILE_PATH + mDIYFileName
                            + ConstantValue.BACK_SLASH + zipName + "2");
                } else
                    copyFile(bean.Path + bean.Item, FileUtil.THEME_FILE_PATH + mDIYFileName
                            + ConstantValue.BACK_SLASH + zipName);
            }
            // Runs on the caller's thread: the copy ends before that thread applies the theme
            // and ends the process.
        }.run();


    }

    public final void moveWallpaperRes(final WallpaperDataBeans current) {
        // A null selection keeps the current theme's wallpaper: it is saved synchronously into the
        // new folder, or not at all when none is found.
        if (current == null) {
            new Runnable() {
                @Override
                public void run() {
                    Bitmap wallpaper = WallpaperUtils.getWallpaperBitmap(context,
                            SettingData.getThemeFileName(context),
                            true);
                    if (wallpaper != null) {
                        DIYUtils.saveImage(
                                wallpaper,
                                FileUtil.THEME_FILE_PATH
                                        + mDIYFileName,

                                "wallpaper.jpg");
                    }
                }
                // Runs on the caller's thread: saved before that thread ends the process.
            }.run();
        } else {

            // A local uri is loaded as is; otherwise the remote address is resolved through
            // ServerHost.apply. Either way the file is written later in target, on mHandler's
            // thread.
            if (current.WallpaperLocalUri != null) {
                final Uri uri = Uri.parse(current.WallpaperLocalUri);
                // Picasso takes targets on the main thread only
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Picasso.with(context).load(uri)
                                .into(target);
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Picasso.with(context)
                                .load(ServerHost.apply(current.WallpaperUri))
                                .into(target);
                    }
                });
            }
        }
    }
}

/*
 * Lists installed apps that have a launcher activity, with name, install date and a user/system
 * flag, and lets the user sort them and uninstall one through the system screen. getAllApps builds
 * the list on the UI thread and posts each item to a background HandlerThread. A separate search
 * thread and a size query through a reflected PackageManager method run alongside. A receiver for
 * package-removed broadcasts and the loader thread are both released in onDestroy, and the adapter
 * and helper classes receive the activity and work on its fields.
 */
package com.welrovan.sidebar;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;

import com.calvetec.model.AppItem;
import com.welrovan.sidebar.utils.DensityUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CleanerActivity extends AppCompatActivity {

    public static final String ACTION_UNINSTALL = "android.intent.action.PACKAGE_REMOVED";
    public static final int INSTALL = 1;

    private ListView mListView;
    private Button mUninstallButton;
    private UninstallReceiver mUninstallReceiver;
    ArrayList mAppsListItem = new ArrayList<>();
    private HandlerThread mLoadDataThread;
    private Handler mLoadDataHandler;
    Lock lock = new ReentrantLock();
    public CleanerListAdapter mInstallAdapter;
    private Toolbar mToolBar;
    int count = 0;
    Handler mHandler = new Handler();
    static int index = 0;
    private PackageManager pm;

    /**
     * Bound to the main looper, since the activity is constructed on the main thread.
     */
    Handler uiHandler = new Handler(new UiHandlerCallback(this));
    private Thread searchThread;
    List packages = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView finds the views that initData and initListener use, and initData
        // creates the loader handler before getAllApps posts to it. The delayed runnable runs 200
        // ms later on the main thread.
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        mHandler.postDelayed(new DelayedStartRunnable(this), 200);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cleaner_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void loadData() {
        searchThread = new Thread(new SearchRunnable(this), "search_thread");
        searchThread.start();
    }

    // 通过反射按名字查找PackageManager的方法，找不到时返回null
    private Method getMethod(String name) {
        // getMethods returns only public methods, including inherited ones, and the first name
        // match is taken whatever its parameter list.
        for (Method method : pm.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        return null;
    }

    private void initData() {
        // Sets the pm field before anything that may call getMethod, which reads it.
        pm = getPackageManager();
        initLoadDataThread();
        getAllApps();
        mInstallAdapter = new CleanerListAdapter(this);
        mListView.setAdapter(mInstallAdapter);
        loadData();
    }

    private void initListener() {
        mUninstallButton.setOnClickListener(new UninstallClickListener(this));
        mListView.setOnItemClickListener(new CleanerItemClickListener(this));

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UNINSTALL);
        // The broadcast carries a package: URI, and a filter with no data scheme would not match
        // intents that have data.
        filter.addDataScheme("package");
        // The null check keeps the receiver from being registered twice.
        if (mUninstallReceiver == null) {
            mUninstallReceiver = new UninstallReceiver(this);
            registerReceiver(mUninstallReceiver, filter);
        }

        mToolBar.setNavigationOnClickListener(new CleanerToolbarNavigationListener(this));
    }

    private void initLoadDataThread() {
        this.mLoadDataThread = new HandlerThread("LoadDataThread");
        mLoadDataThread.start();
        this.mLoadDataHandler = new CleanerLoadDataHandler(this, mLoadDataThread.getLooper());
    }

    private void initView() {
        setContentView(R.layout.activity_cleaner);
        mListView = ((ListView) findViewById(android.R.id.list));
        mUninstallButton = ((Button) findViewById(R.id.uninstall_button));
        mToolBar = ((Toolbar) findViewById(R.id.cleaner_toolbar));
        mToolBar.setNavigationIcon(getResources().getDrawable(R.drawable.cleaner_toolbar_icon));

        int colorPrimary = Color.parseColor("#00a8ff");
        DensityUtils.setStatusBarColor(this, colorPrimary);

        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void getAllApps() {

        // Both lists are emptied so a repeated call rebuilds them from scratch; packages is
        // created lazily on the first call.
        if (mAppsListItem.size() > 0) {
            this.mAppsListItem.clear();
        }
        if (packages == null) {
            packages = new ArrayList<ApplicationInfo>();
        } else {
            packages.clear();
        }
        PackageManager pm = this.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(mainIntent, PackageManager.GET_ACTIVITIES);

        for (ResolveInfo resolveInfo : resolveInfoList) {
            try {
                AppItem bean = new AppItem();
                bean.packageName = resolveInfo.activityInfo.packageName;
                // If either lookup cannot find the package, the exception skips it before anything
                // is added, so neither list nor the loader gets it.
                ApplicationInfo info = pm.getApplicationInfo(bean.packageName, 0);
                PackageInfo packageInfo = pm.getPackageInfo(bean.packageName, 0);

                bean.resolveInfo = resolveInfo;
                bean.appName = String.valueOf(bean.resolveInfo.loadLabel(getPackageManager()));

                long firstInstallTime = packageInfo.firstInstallTime;
                bean.installDate = new Date(firstInstallTime);

                // 判断系统／非系统应用
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    //非系统应用
                    bean.userApp = 1;
                } else {
                    // Reached when the FLAG_SYSTEM bit is set: the masked value is then positive,
                    // the test against 0 fails, and the app is marked 0, a system app.
                    bean.userApp = 0;
                }
                mAppsListItem.add(bean);

                // packages keeps query order, but mAppsListItem is sorted by name afterwards, so
                // the same index in the two lists need not be the same app.
                this.packages.add(info);

                // The same bean is sent to the loader thread as the message obj, so that thread
                // and the list share it.
                Message message = mLoadDataHandler.obtainMessage();
                message.obj = bean;
                this.mLoadDataHandler.sendMessage(message);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        sortByName(mAppsListItem);
    }

    public void queryPackageSizes(List list) {
        // getMethod returns null when the method name is absent; the apps then show no sizes.
        Method method = getMethod("getPackageSizeInfo");
        if (method == null) {
            return;
        }
        // Each package gets its own PackageSizeObserver built with the activity and the whole
        // list; invocation errors are logged and the loop goes on to the next package.
        int i = 0;
        while (true) {
            if (i >= list.size()) {
                return;
            }
            ApplicationInfo info = (ApplicationInfo) list.get(i);
            try {
                method.invoke(pm, info.packageName, new PackageSizeObserver(this, list));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            i++;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUninstallReceiver != null) {
            try {
                // The field is set to null only after a successful unregister; any exception is
                // swallowed so that destroy still reaches the thread shutdown.
                unregisterReceiver(mUninstallReceiver);
                mUninstallReceiver = null;
            } catch (Exception e) {
            }

        }
        if (mLoadDataThread != null) {
            try {
                // Quitting ends the looper and its thread; queued messages are dropped.
                mLoadDataThread.quit();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Each sort reorders the list in place and then notifies the adapter; other items fall
        // through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.sort_by_name) {
            sortByName(mAppsListItem);
            mInstallAdapter.notifyDataSetChanged();
        } else if (item.getItemId() == R.id.sort_by_size) {
            sortByCodeSize(mAppsListItem);
            mInstallAdapter.notifyDataSetChanged();
        } else if (item.getItemId() == R.id.sort_by_date) {
            sortByInstallDate(mAppsListItem);
            mInstallAdapter.notifyDataSetChanged();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.b.a.b.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.b.a.b.b(this);
    }

    public void setData(ArrayList mAppsListItem, boolean isInstallShown) {
        // Replaces the list reference itself; an existing adapter is notified, otherwise one is
        // created from the activity and attached.
        this.mAppsListItem = mAppsListItem;

        if (mInstallAdapter != null) {
            mInstallAdapter.notifyDataSetChanged();

        } else {
            //创建adapter实例并给ListView设置适配器
            mInstallAdapter = new CleanerListAdapter(this);
            mListView.setAdapter(mInstallAdapter);

        }
    }

    //根据名字排序
    public void sortByName(ArrayList list) {
        Collections.sort(list, new NameComparator(this));
    }

    //根据代码大小排序
    public void sortByCodeSize(ArrayList list) {
        Collections.sort(list, new CodeSizeComparator(this));
    }

    //根据安装日期排序
    public void sortByInstallDate(ArrayList list) {
        Collections.sort(list, new InstallDateComparator(this));
    }

    /**
     * 打开系统的卸载界面来卸载指定的应用
     *
     * @param packageName 要卸载的应用包名
     */
    public void uninstallAPK(String packageName) {
        // ACTION_DELETE with a package: URI opens the system uninstall screen. A confirmed removal
        // arrives as the PACKAGE_REMOVED broadcast that the receiver from initListener listens
        // for.
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        startActivity(intent);
    }

}

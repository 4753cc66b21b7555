/*
 * Shows a feedback form where the user types a message, may add an email and may attach a gallery
 * image, above a list of earlier messages. onCreate fills one shared FeedbackData with device,
 * account and product details. onClick completes it with the text, the email and a Base64 JPEG;
 * when online it adds the data to feedbackList and starts FeedbackSender, otherwise it caches the
 * text in preferences. onStart and onStop bind and release GetFeedBackService and its broadcast
 * receiver, and onStop also hands the history to ChatDataSaver. The static toJson and postFeedback
 * turn one entry into JSON and POST a body to the server.
 */
package com.example.feedback_client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.example.b.CacheStore;
import com.example.b.FeedbackData;
import com.example.c.NetworkUtil;
import com.lib.http.ServerHost;

@SuppressWarnings("deprecation")
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements View.OnClickListener{
	
	@SuppressWarnings("unused")
	private final String postUrl = "http://203.0.113.10:8000/web_feedback_wallpaper/feedback/insertdb_back.php";
	
	/**
	 * Static, so it outlives this instance and is read by ChatDataSaver. onCreate replaces it from
	 * the launching intent, and it becomes null there if the extra is absent.
	 */
	public static String productName = "FeedBack";
	public String productVersion;
	public String productVersionCode;
	private Bitmap screenshot;
	/**
	 * One object reused for every submit. onCreate sets the device and product fields, image
	 * picking sets screenshot, and onClick sets content, email and image.
	 */
	private FeedbackData data;
	String contentStr;
	private String emailStr;
	private String imagePath;
	public static boolean autoSubmit = true;
	String cachedText;
	SharedPreferences.Editor editor;
	private SharedPreferences prefs;
	private ListView lvHistory;
	EditText etContent;
	private EditText etEmail;
	private RelativeLayout layAttach;
	TextView imageNameText;
	HistoryAdapter adapter;
	private TelephonyManager tm;
	Handler handler;
	Button submit;
	List feedbackList,history;
	/**
	 * Created in onCreate when null, replaced from history in onStop, and set back to null by
	 * ChatDataSaver after writing.
	 */
	JSONArray jsonArray;
	CacheStore cacheStore;
	ProgressDialog progressDialog;
	
	private static final int REQUEST_CODE_PICK_IMAGE = 1;
	private ServiceConnection serviceConnection = new FeedbackServiceConnection(this);
	public BroadcastReceiver receiver = new FeedReceiver(this);
	
	
	
	/**
	 * Reads only index 0. A null or empty list returns "", and with two entries the second is
	 * ignored. Each JSON key maps to one FeedbackData field.
	 */
	public static String toJson(List list) throws JSONException {
		JSONObject data = new JSONObject();
		String json = "";
		if (list != null && list.size() > 0) {
			data.put("uid", ((FeedbackData) list.get(0)).uid);
			data.put("content", ((FeedbackData) list.get(0)).content);
			data.put("email", ((FeedbackData) list.get(0)).email);
			data.put("phone_model", ((FeedbackData) list.get(0)).phoneModel);
			data.put("android_version",((FeedbackData) list.get(0)).androidVersion);
			data.put("country", ((FeedbackData) list.get(0)).country);
			data.put("operator", ((FeedbackData) list.get(0)).operator);
			data.put("image", ((FeedbackData) list.get(0)).image);
			data.put("screenshot", ((FeedbackData) list.get(0)).screenshot);
			data.put("product_name", ((FeedbackData) list.get(0)).productName);
			data.put("product_version", ((FeedbackData) list.get(0)).productVersion);
			data.put("product_version_code", ((FeedbackData) list.get(0)).productVersionCode);
			json = data.toString();
		}
		return json;
	}
	/**
	 * Blocking network call, so it must not run on the Android main thread. It uses a 5 s connect
	 * timeout and writes the body with the platform default charset. Any IOException goes to the
	 * caller.
	 */
	public static boolean postFeedback(String postContent) throws IOException {
		URL url = new URL(ServerHost.apply("http://203.0.113.10:8000/web_feedback_wallpaper/feedback/insertdb_back.php"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(5000);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		connection.setRequestProperty("Charset", "utf-8");
		connection.connect();
		OutputStream os = connection.getOutputStream();
		os.write(postContent.getBytes());
		os.flush();
		os.close();

		// Reading the response code completes the exchange, so it must come after the body stream
		// is closed.
		int responseCode = connection.getResponseCode();
		new StringBuilder().append(responseCode);
		connection.disconnect();

		// Only 200 counts as success; for example, 201 or 500 returns false.
		return responseCode == HttpURLConnection.HTTP_OK;
	}
	
	
	/**
	 * Handles the gallery result started in onClick under request code 1. It decodes the full
	 * image into screenshot, then looks up the file path and keeps only its name for display and
	 * for data.screenshot.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	 	if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null)
		{
			Uri selectedImage = data.getData();
			try
			{
				// A decode failure is ignored, so screenshot keeps its previous value, or null.
				screenshot = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
			}
			catch (Exception e)
			{
			}
			String[] filePathColumn = new String[1];
			filePathColumn[0] = MediaStore.Images.Media.DATA;

			Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			imagePath = cursor.getString(columnIndex);

			String path = imagePath;
			String name = path;
			// For example, "/sdcard/DCIM/a.jpg" gives "a.jpg". A path with no slash is kept whole,
			// and null stays null.
			int start = path == null ? -1 : path.lastIndexOf("/");
			if (start != -1)
			{
				name = path.substring(start + 1);
			}
			imagePath = name;
			// Set even when the name is null, clearing any earlier name.
			this.data.screenshot = imagePath;
			if (imagePath == null || imagePath.equals(""))
			{
			}
			else
			{
				imageNameText.setText(imagePath);
			}

			cursor.close();
		}
	}
	
	/**
	 * Dispatches on the clicked view's ID: the attach layout opens the picker and the submit
	 * button sends or caches the form.
	 */
	@Override
	public void onClick(View v)
	{
		//选择图片
		if (v.getId() == ViewIds.attachLayout)
		{
			try
			{
				// The result comes back through onActivityResult. Failure to start the picker only
				// shows a toast.
				Intent forPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(forPhoto, REQUEST_CODE_PICK_IMAGE);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				Toast.makeText(this,getResources().getString(StringIds.pickImageFailed), Toast.LENGTH_SHORT).show();
			}
		}
		//点击提交
		else if (v.getId() == ViewIds.submitButton)
		{
			contentStr = etContent.getText().toString();
			emailStr = etEmail.getText().toString();
			
			// Empty text does nothing, without a message or the dialog.
			if(!contentStr.equals("") && contentStr != null)
			{
				progressDialog.show();
				data.content = contentStr;
				// A blank email is stored as "", never null.
				if(emailStr == null || emailStr.equals("")){
					data.email = "";
				}
				else
					data.email = emailStr;
				
				if (screenshot != null)
				{
					try
					{
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						// JPEG at quality 100. Base64.DEFAULT inserts line breaks in the output.
						// With no picked image, data.image keeps whatever it held before.
						screenshot.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						byte[] bytes = stream.toByteArray();
						stream.close();
						data.image = Base64.encodeToString(bytes, Base64.DEFAULT);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						new StringBuilder().append(e);
					}
				}
				//当网络不可用时,显示网络不可用的提示信息
				if (NetworkUtil.isNetworkAvailable(this))
				{
					// The same data instance is appended on each submit before the sender thread
					// starts.
					feedbackList.add(data);
					new FeedbackSender(this).start();
				}
				else
				{
					Toast.makeText(this, getResources().getString(StringIds.networkUnavailable), Toast.LENGTH_SHORT).show();
					// The text is saved under content_cache, which onCreate puts back into the
					// content field on the next launch. commit writes synchronously.
					editor.putString("content_cache", contentStr);
					editor.commit();
					progressDialog.cancel();
				}
			}
			
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		// The layout must be set before any findViewById, and the intent extras are read before
		// they are copied into data further down.
		super.onCreate(savedInstanceState);
		//设置标题栏
		setContentView(LayoutIds.mainLayout);
		ActionBar bar = getActionBar();
		bar.setTitle(StringIds.title);
		bar.setIcon(DrawableIds.actionBarIcon);
		bar.setHomeButtonEnabled(true);
		bar.setDisplayShowHomeEnabled(true);
		bar.show();
		//如果是从应用程序中打开的反馈界面,获取相应的信息
		Intent intent = getIntent();
		// Only this action overrides the product fields. Otherwise productVersion and
		// productVersionCode stay null, fall back to package info below, and productName keeps its
		// static value.
		if ("feedback.intent.openactivity".equals(intent.getAction()))
		{
			productName = intent.getStringExtra("product_name");
			productVersion = intent.getStringExtra("product_version");
			productVersionCode = intent.getStringExtra("product_version_code");
			// Used later by onCreateOptionsMenu to tint the system bars.
			statusBarColor = intent.getIntExtra("status_bar_color", getResources().getColor(ColorIds.defaultStatusBarColor));
		}
		
		//获取控件
		etContent = (EditText) findViewById(ViewIds.contentEdit);
		etEmail = (EditText) findViewById(ViewIds.emailEdit);
		imageNameText = (TextView) findViewById(ViewIds.imageNameText);
		submit = ((Button) findViewById(ViewIds.submitButton));
		layAttach = ((RelativeLayout) findViewById(ViewIds.attachLayout));
		lvHistory = ((ListView) findViewById(ViewIds.historyList));
		
		//初始化进度对话框
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("");
		progressDialog.setMessage(getResources().getString(StringIds.progressMessage));
		
		//设置监听事件
		etContent.addTextChangedListener(textWatcher);
		layAttach.setOnClickListener(this);
		submit.setOnClickListener(this);
		
		//初始化list数组
		feedbackList = new ArrayList();
		data = new FeedbackData();
		history = new ArrayList();
		
		//设置保存初始设置的sharedPreferences
		prefs = getSharedPreferences("cache",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		etContent.setText(prefs.getString("content_cache", ""));
		
		//获取顾客的邮箱,并显示
		Pattern pattern = Patterns.EMAIL_ADDRESS;
		String accountType = null;
		Account[] accounts = AccountManager.get(this).getAccounts();
		// Every account name matching the email pattern overwrites emailStr, so the last match in
		// the array is shown.
		for (Account account : accounts)
		{
			if (pattern.matcher(account.name).matches())
			{
				emailStr = account.name;
				accountType = account.type;
			}
		}
		if (emailStr != null)
		{
			etEmail.setText(emailStr);
		}
		
		autoSubmit = true;
		if (jsonArray == null)
		{
			jsonArray = new JSONArray();
		}
		// Country and operator come from the network as reported by TelephonyManager.
		tm = ((TelephonyManager) getSystemService(
				Context.TELEPHONY_SERVICE));
		data.uid = NetworkUtil.getUid();
		data.phoneModel = Build.MODEL;
		data.androidVersion = Build.VERSION.RELEASE;
		data.country = tm.getNetworkCountryIso();
		data.operator = tm.getNetworkOperatorName();
		new StringBuilder().append(tm.getNetworkCountryIso()).append(" ").append(tm.getNetworkOperatorName());
		data.productName = productName;
		data.productVersion = productVersion;
		data.productVersionCode = productVersionCode;
		try
		{
			// Fills only the fields the intent left null. A NameNotFoundException is just logged
			// and leaves them null.
			if (productVersion == null) data.productVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			if (productVersionCode == null) data.productVersionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		// The handler is created once per activity instance.
		if (handler == null)
		{
			handler = new HandlerImpl(this);
		}
		new ChatLoader(this).start();
		// The adapter wraps the same history list that onStop serializes and onDestroy clears.
		adapter = new HistoryAdapter(this,
				history);
		lvHistory.setAdapter(adapter);
		lvHistory.setOnTouchListener(new TouchListener(this));
	}
	
	/**
	 * Stays 0 unless the activity was opened with the feedback action.
	 */
	public int statusBarColor;
	
	/**
	 * Tints the system bars when the options menu is built. From API 21 it sets the status and
	 * navigation bar colors directly. On API 19 and 20 it makes the status bar translucent and
	 * colors a view of status-bar height placed at the top of the content. Below 19 it changes
	 * nothing.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Window window;
		int actionBarHeight;
		if (getActionBar() != null) {
			window = getWindow();
			int color = statusBarColor;
			// Only the API 19–20 branch uses this, to push content below the bars.
			actionBarHeight = getActionBar().getHeight();
			if (Build.VERSION.SDK_INT >= 21) {
				if (Build.VERSION.SDK_INT >= 21) {
					try {
						window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
						window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
						window.setStatusBarColor(color);
						window.setNavigationBarColor(color);
					} catch (Exception e) {
					} catch (NoSuchMethodError error) {
					}
				}
			} else if ((Build.VERSION.SDK_INT >= 19)
					&& (Build.VERSION.SDK_INT < 21)) {
				ViewGroup contentView = (ViewGroup) window
						.findViewById(android.R.id.content);
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				Context context = window.getContext();
				// Looks up the platform's status bar height dimension, or uses 0 when it is not
				// found.
				int resourceId = context.getResources().getIdentifier(
						"status_bar_height", "dimen", "android");
				int statusBarHeight = resourceId > 0 ? context.getResources()
						.getDimensionPixelSize(resourceId) : 0;
				View firstChild = contentView.getChildAt(0);
				if (firstChild != null) {
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) firstChild
							.getLayoutParams();
					// Shifts the child only when its top margin is below the status height and it
					// is not itself the status view. For example, status 24 px and action bar 56
					// px give a top margin of 80.
					if ((layoutParams != null)
							&& (layoutParams.topMargin < statusBarHeight)
							&& (layoutParams.height != statusBarHeight)) {
						firstChild.setFitsSystemWindows(false);
						layoutParams.topMargin = (actionBarHeight + statusBarHeight);
						firstChild.setLayoutParams(layoutParams);
					}
				}
				// When child 0 already has status-bar height it is recolored instead of another
				// view being added, so repeated calls do not stack views.
				View topChild = contentView.getChildAt(0);
				if ((topChild != null) && (topChild.getLayoutParams() != null)
						&& (topChild.getLayoutParams().height == statusBarHeight)) {
					topChild.setBackgroundColor(color);
				} else {
					View statusBarView = new View(window.getContext());
					ViewGroup.LayoutParams statusBarParams = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
					statusBarView.setBackgroundColor(color);
					contentView.addView(statusBarView, 0,
							statusBarParams);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		// Recycling frees the full-size picked bitmap.
		if ((screenshot != null) && (!screenshot.isRecycled())) {
			screenshot.recycle();
			screenshot = null;
		}
		if (feedbackList != null) {
			feedbackList.clear();
		}
		if (history != null) {
			history.clear();
		}
		cachedText = null;
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home button closes the form.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			item.getItemId();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Binding and registering here are paired with onStop, which unbinds and unregisters.
	 * Unregistering a receiver that was never registered throws.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this,
				GetFeedBackService.class);
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		IntentFilter filter = new IntentFilter();
		filter
				.addAction(GetFeedBackService.BROADCAST_ACTION);
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The history snapshot must be in jsonArray before the thread starts, because
		// ChatDataSaver reads that field and returns early when it is null.
		jsonArray = NetworkUtil.toJsonArray(this.history);
		new Thread(new ChatDataSaver(this)).start();
		unbindService(serviceConnection);
		unregisterReceiver(receiver);
	}
	
	private TextWatcher textWatcher = new ContentWatcher(this);
	
}

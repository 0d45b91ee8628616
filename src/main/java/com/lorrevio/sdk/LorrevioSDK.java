package com.lorrevio.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sydania.ads.gtch.google.com.playmadsdk.SydaNia;

import com.alipay.sdk.app.PayTask;
import com.reyun.sdk.TrackingIO;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.youai.sdk.AndroidBug5497Workaround;
import com.youai.sdk.CusWebView;
import com.youai.sdk.FileCheck;
import com.youai.sdk.FileUtils;
import com.youai.sdk.Result;
import com.youai.sdk.YouaiSDKEventsListener;
import com.youai.util.YouaiSdkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Each instance handles the single action named in its launch Intent; state that has to survive
 * across launches, such as the listener, channel, keys and WeChat API, lives in static fields.
 */
public class LorrevioSDK extends Activity {
	private static String TAG = "YouaiSDK";
	/**
	 * appId and appKey are copied into every launch Intent by the entry points; onCreate copies
	 * them into _app_id and _app_key, which makeParams signs with, so init has to run before any
	 * launch.
	 */
	public static String appId;
	public static String appKey;
	protected static String googlePublicKey;
	public static String weixinAppId;
	/**
	 * msgApi is created and registered in init and is used by the weixin and weixinlogin page
	 * commands, which therefore need init to have run in this process.
	 */
	private static IWXAPI msgApi;
	/**
	 * Starts true in init; openUrl flips it each time the Activity was launched with a code extra.
	 */
	private static Boolean send_weixin_login_one_time;

	public static String sdkVersion = "1.0.0";// 版本号
	public static String appVersion = "1.0.0";// 应用版本号
	private static String styleName = "sdk";// 样式文件夹名称
	public static String weixin_login_strparams = "";
	/**
	 * Names the storage folder for the page bundle, the account file and screenshots; init
	 * replaces the default with Constant.getSDKType.
	 */
	public static String sdkType = "9133";// sdk类型
	/**
	 * Sent with open-game and error logs; loginServerLog updates it, so logs sent after a role
	 * login carry that server.
	 */
	public static String serverId = "0";// 区服id
	/**
	 * Reassigned on each read or write of the saved channel id and in init, always to the same
	 * PREFER_KEY file.
	 */
	private static SharedPreferences pref = null;
	public static String channelId = "channel_1000";// 渠道id
	private static String PREFER_DATA_LOCAL_SAVED_PLATFORM_ID = "huoshulocalchannelId";
	/**
	 * The Activity given to init; static methods such as open_url and the log senders use it, so
	 * they need init first.
	 */
	private static Context mContext;
    private static final String PREFER_KEY = "info_log";

	/**
	 * Each code is both the action_code extra that tells onCreate what to do and the retCode
	 * handed to the listener; the negative codes report errors and exit, and the 10001 pair
	 * reports init.
	 */
	public static int LOGIN_ACTION_CODE = 1000;
	public static int PAY_ACTION_CODE = 1001;
	public static int CENTER_ACTION_CODE = 1002;
	public static int SHARE_ACTION_CODE = 1003;
	public static int FORUM_ACTION_CODE = 1004;
	public static int KEFU_ACTION_CODE = 1005;
	public static int LOG_ACTION_CODE = 1006;
	public static int OPEN_URL = 1007;
	public static int ERROR_ACTION_CODE = -1000;
	public static int EXIT_ACTION_CODE = -1001;
	public static int INIT_SUCCESS_CODE = 10001;
	public static int INIT_FAIL_CODE = -10001;
	static boolean isActive = true;// 应用是否在前台

	/**
	 * Shared by all launches: every entry point except log replaces it, so results go to the most
	 * recently registered listener, and dispatchResult falls back to setResult only when it is
	 * null.
	 */
	public static YouaiSDKEventsListener lastCallBack;

	/**
	 * Records the base the current pages were loaded from; onKeyDown compares the WebView URL with
	 * it to decide whether the page's own back handler runs.
	 */
	public static String _local_url;

	private FileUtils _file;// 文件管理
	FileCheck _fileCheck;// 文件检测
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	private Handler handler;
	AlarmManager alarms;// 警告管理
	PendingIntent pushIntent;// 推送

	/**
	 * 资源文件
	 */
	private final String krStyleName = "sdk_kr";// sdk韩国样式
	private String _app_id = "";// 应用id
	private String _app_key = "";// 应用key
	private String mSdkAssestPath = "file:///android_asset/";// 从assets加载资源的父目录路径

	String last_open_id = "";
	String last_login_key = "";
	long last_login_time = 0;
	String last_url = "";
	String _window_size = "";
	/**
	 * Either empty or ivc=<code>; when set, makeParams adds it to every signed parameter list.
	 */
	String inviter_info = "";// 邀请码
	/**
	 * Starts at -1 so the first FixSize call always lays out the WebView; later calls with the
	 * same type do nothing.
	 */
	int last_size_type = -1;// 最后大小类型(登录、支付窗口大小不一样)
	String strWelcome = "";

	LinearLayout mLayout;
	LinearLayout barLayout;
	WebView mWebView;
	/**
	 * Kept after onCreate so the exit paths can report which action the user left.
	 */
	int current_action_code;
	/**
	 * On the first run recorded in youai_app_install, removes any unpacked bundle and zip already
	 * on storage, then stores the flag so later runs skip this; when app data is cleared the flag
	 * returns to its default and the cleanup runs again.
	 */
	private static void appFirstStartHandler(Activity activity, File styleSdkDir, File sdkZipPath) {
		FileUtils fileUtils = new FileUtils();
		SharedPreferences appInstallSp = activity.getSharedPreferences("youai_app_install", 0);
		boolean isFirstStart = appInstallSp.getBoolean("isFirstStart", true);
		Log.e("Youaisdk", "clear sdk" + isFirstStart);
		if (isFirstStart) {
			if (styleSdkDir.exists()) {
				fileUtils.delete(styleSdkDir);
			}
			if (sdkZipPath.exists()) {
				fileUtils.delete(sdkZipPath);
			}

			appInstallSp.edit().putBoolean("isFirstStart", false).commit();
		}
	}

	/**
	 * Brings the unpacked page bundle up to date in a fixed order: first-start cleanup, a forced
	 * wipe when isInit is false, unpacking any zip waiting at saveFilePath, then either a remote
	 * version check or, if nothing is unpacked, extraction from the assets zip. A zip fetched by
	 * the remote check is only renamed to saveFilePath, so it is unpacked by the next call, not
	 * this one. Runs on a worker thread; calls that pass the same Activity object are serialized
	 * by the synchronized block.
	 */
	private static void updateSdk(Activity context, boolean isInit) {
		synchronized (context) {
			FileUtils fileUtils = new FileUtils();
			// With sdkType 9133 and styleName sdk, the zip path is <SD path>9133/sdk/sdk.zip and
			// the bundle unpacks to <SD path>9133/sdk/sdk.
			String sdkRelativeDir = sdkType + "/" + "sdk" + "/";// sdk目录
			String saveDir = fileUtils.getSDPATH() + sdkRelativeDir;// sdk路径
			String saveFilePath = saveDir + styleName + ".zip";// sdk保存路径
			File styleSdkDir = new File(saveDir + styleName); // sdk文件路径
			File saveFile = new File(saveFilePath);
			appFirstStartHandler(context, styleSdkDir, saveFile);
			// isInit is false when showTipDialog calls after a page failed to load: the unpacked
			// copy is discarded so it is rebuilt below from a pending zip or from the assets zip.
			if (!isInit) {
				if (styleSdkDir.exists()) {
					fileUtils.delete(styleSdkDir);
				}
			}
			// A zip here passed the MD5 check on an earlier call; it replaces the unpacked folder
			// and is then deleted so it is not applied twice.
			if (saveFile.exists()) {
				fileUtils.delete(styleSdkDir);
				fileUtils.UnZipFolder(saveFilePath, styleSdkDir.getAbsolutePath());
				fileUtils.delete(saveFile);
			}

			// The listener hears that init succeeded as soon as a local bundle is in place, before
			// the network check, and on this worker thread rather than the UI thread.
			if (isInit) {
				lastCallBack.onEventDispatch(INIT_SUCCESS_CODE, null);
			}

			if (styleSdkDir.exists()) {
				Log.d("youai", "style file is exists");
				String currentSdkVersion = fileUtils.readSDFile(sdkRelativeDir + "/" + styleName + "/version.txt");// 读取本地sdk的版本号
				String initResponseContent = null;
				try {
					// The remote file is read as version|md5|downloadUrl; a fetch failure leaves
					// initResponseContent null and the update is skipped without notice.
					initResponseContent = fileUtils.getStringFromUrl(Constant.getCdnServerUrl(context) + "/static/" + styleName + "/v.txt");
					Log.d("youai", "initResponseContent:" + initResponseContent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (initResponseContent != null && initResponseContent.length() > 0) {
					String[] split = initResponseContent.split("\\|");
					// A reply such as 1.0.3|<md5>|<url> splits into three parts; a reply with
					// fewer than three parts is logged and ignored.
					if (split.length > 2) {
						/**
						 * 若版本号不一致则从网络获取最新版本号
						 */
						String newSdkVersion = split[0];
						String sdkZipMd5 = split[1];
						String newSdkDownloadUrl = split[2];
						if (currentSdkVersion != null && currentSdkVersion.length() > 0) {
							currentSdkVersion = currentSdkVersion.trim();
						}

						// Any difference in the version string, higher or lower, starts a
						// download; the local version is trimmed of surrounding whitespace before
						// the case-insensitive comparison.
						if (!newSdkVersion.equalsIgnoreCase(currentSdkVersion)) {
							fileUtils.removeSDFile(sdkRelativeDir + styleName + ".zip");
							long startTime = System.currentTimeMillis();
							String tempStyleName = styleName + "temp";
							// The download goes to a temp name so an incomplete or mismatched file
							// never sits at saveFilePath; only a matching MD5 renames it there,
							// and a mismatch deletes it.
							fileUtils.downFile(newSdkDownloadUrl, sdkRelativeDir, tempStyleName + ".zip");
							Log.d("youai", System.currentTimeMillis() - startTime + "downtime");
							File tempFile = new File(fileUtils.getSdkDirPath(context) + tempStyleName + ".zip");
							String fileMd5Value = fileUtils.fileMd5Value(tempFile.getAbsolutePath());
							Log.d("youai", "md5Value:" + fileMd5Value);
							// The hex digests are compared ignoring case.
							if (sdkZipMd5.equalsIgnoreCase(fileMd5Value)) {
								if (tempFile.exists()) {
									tempFile.renameTo(new File(saveFilePath));
								}
							} else {
								Log.d("youai", "file md5 error");
								fileUtils.removeSDFile(sdkRelativeDir + tempStyleName + ".zip");
							}
						} else {
							Log.d("youai", "current version is new");
						}
					} else {
						Log.d("youai", "get update data error");
					}
				}
			} else {
				// No unpacked bundle exists: the zip shipped in assets is copied to saveFilePath
				// and unpacked; the copy stays, so the next updateSdk call unpacks it again and
				// then deletes it.
				boolean writeResultState = false;
				try {
					writeResultState = fileUtils.write2SDFromAssest(sdkRelativeDir, styleName + ".zip", context.getAssets().open(styleName + ".zip"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (writeResultState) {
					Log.d("youai", "write2SD from assest success");
					fileUtils.UnZipFolder(saveFilePath, styleSdkDir.getAbsolutePath());
				} else {
					Log.d("youai", "write2SD from assest fail");
				}
			}
		}
	}

	/**
	 * Installs the handler from AppException.getAppExceptionHandler as the default for every
	 * thread, after SLog.init has been given the context.
	 */
	public static void initUncaughtExceptionHandler(Context context) {
		SLog.init(context);
		Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(context));
	}

	/**
	 * Must be called once before any other entry point. The order matters: mContext is set before
	 * the handler, preference and log calls that use it; channelId and sdkType are resolved before
	 * openAppLog reports; and lastCallBack is set before the worker thread can fire
	 * INIT_SUCCESS_CODE from updateSdk. The WeChat API is registered with weixinId, and SydaNia
	 * starts only when Constant.getSydaNia returns "1".
	 */
	public static void init(String id, String key, String weixinId, final Activity context, YouaiSDKEventsListener youaiCallBack) {
		mContext = context;
        initUncaughtExceptionHandler(mContext);
        pref = mContext.getSharedPreferences(PREFER_KEY, MODE_PRIVATE);

		channelId = getChannelId(context);
		sdkType = Constant.getSDKType(context);
		setAppVersion(context);
		lastCallBack = youaiCallBack;
		// Stores id and key in the statics and sets googlePublicKey to the empty string.
		init(id, key, "");
		openAppLog();
		msgApi = WXAPIFactory.createWXAPI(context, null);
		weixinAppId = weixinId;
		msgApi.registerApp(weixinAppId);
		send_weixin_login_one_time = true;

		// Bundle setup does file and network work, so it runs off the UI thread and init returns
		// before it finishes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				updateSdk(context, true);
			}
		}).start();
		
		if ("1".equals(Constant.getSydaNia(context))) {
			SydaNia sydaNia = SydaNia.getInstance();
			sydaNia.init(context);
			sydaNia.sendOpenEvent();
		}
	}

	private static void initWebViewCache(final Context context) {
		/**
		 * 预先加载登录页面
		 */
		WebView initWv = new WebView(context);
		initProgressWebView(context, initWv);
		String sdkSdPath = new FileUtils().getSdkDirPath(context) + styleName;// sdk根路径
		String loadUrl = "";
		File sdkSdPathFile = new File(sdkSdPath);
		if (sdkSdPathFile.exists()) {
			loadUrl = "file://" + sdkSdPath + "/login.html?" + "timestamp=" + System.currentTimeMillis();
		} else {
			loadUrl = "file:///android_asset/" + styleName + "/login.html?timestamp=" + System.currentTimeMillis();
		}
		Log.e("cacheloadUrl", loadUrl + "");
		initWv.loadUrl(loadUrl);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private static void initProgressWebView(Context context, WebView initWv) {
		initWv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		initWv.setVerticalScrollBarEnabled(false);

		WebSettings webSettings = initWv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webSettings.setDefaultTextEncodingName("utf-8"); // 设置编码

		webSettings.setDomStorageEnabled(true); // 设送DOM storage

		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = context.getCacheDir().getAbsolutePath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);

		if (Build.VERSION.SDK_INT < 19) {
			File databasePath = mContext.getDatabasePath("i9133DbName");
			webSettings.setDatabasePath(databasePath.getPath());
		}

		initWv.setWebViewClient(new WebViewClient() {

		});

	}

	private static void init(String id, String key, String google_public_key) {
		appId = id;
		appKey = key;
		googlePublicKey = google_public_key;
	}

	/**
	 * Resolves the channel once and keeps it: a saved value wins; otherwise the manifest meta-data
	 * com.lorrevio.channelId, defaulting to the current channelId, is read and saved. The channel_
	 * prefix is then stripped, so meta-data channel_1024 is saved as channel_1024 and returned as
	 * 1024. Any exception, such as absent meta-data, leaves channelId as it was before the strip.
	 */
	private static String getChannelId(Context context) {
		try {
			String localSavedchannelId = getLocalSavedchannelId(context);
			// A stored string "null" counts as no saved value.
			if (localSavedchannelId.length() == 0 || localSavedchannelId.equals("null")) {
				ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				channelId = appinfo.metaData.getString("com.lorrevio.channelId", channelId);
				setLocalSavedchannelId(context, channelId);
			} else {
				channelId = localSavedchannelId;
			}
		} catch (Exception e) {
		}
		channelId = channelId.replace("channel_", "");
		return channelId;
	}

	private static String getLocalSavedchannelId(Context activity) {
		pref = activity.getSharedPreferences(PREFER_KEY, MODE_PRIVATE);
		String localSavedchannelId = pref.getString(PREFER_DATA_LOCAL_SAVED_PLATFORM_ID, "");
		return localSavedchannelId;
	}

	private static void setLocalSavedchannelId(Context activity, String localSavedchannelId) {
		pref = activity.getSharedPreferences(PREFER_KEY, MODE_PRIVATE);
		pref.edit().putString(PREFER_DATA_LOCAL_SAVED_PLATFORM_ID, localSavedchannelId).commit();
	}

	/**
	 * Copies the package's versionName into appVersion; if the package cannot be found, the
	 * previous value stays.
	 */
	public static void setAppVersion(Context context) {

		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			appVersion = packInfo.versionName; // 版本名1.0.0
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The login overloads all funnel into the six-argument form, passing empty strings for the
	 * missing username, password or invite code, which login(Intent) and onCreate treat as absent.
	 */
	public static void login(final int requestCode, final YouaiSDKEventsListener callBack, final Activity activity) {
		login(requestCode, "", "", "", callBack, activity);
	}

	/**
	 * Used after WeChat authorization returns a code: relaunches this Activity from mContext with
	 * the code and OPEN_URL, so onCreate calls open_url(Intent). No listener is set here, so the
	 * result goes to the lastCallBack from the earlier launch.
	 */
	public static void open_url(String code) {
		Intent intent = new Intent(mContext, LorrevioSDK.class);
		intent.putExtra("code", code);
		intent.putExtra("action_code", OPEN_URL);
		mContext.startActivity(intent);
	}

	public static void login(final int requestCode, final String inviterCode, final YouaiSDKEventsListener callBack, final Activity activity) {
		login(requestCode, "", "", inviterCode, callBack, activity);
	}

	public static void login(final int requestCode, String userName, String passWord, final YouaiSDKEventsListener callBack, final Activity activity) {
		login(requestCode, userName, passWord, "", callBack, activity);
	}
	
	/**
	 * Pushes a payment result message into the page's Core.Data and switches its hash to
	 * #pay_result&force, the same script the alipay command's handler injects.
	 */
	public void openWebView(String result) {
		String url = "javascript:(function(){Core.Data.success_msg='"+result+"';window.location.hash='#pay_result&force';})()";
		Log.d("alipay", url);
		mWebView.loadUrl(url);
	}

	/**
	 * Launches this Activity for the login action with the credentials and invite code as extras;
	 * when a listener is set, dispatchResult sends the result to it instead of the caller's
	 * onActivityResult.
	 */
	public static void login(final int requestCode, String username, String password, String inviterCode, final YouaiSDKEventsListener callBack,
			final Activity activity) {
		Intent intent = new Intent(activity, LorrevioSDK.class);
		intent.putExtra("app_id", appId);
		intent.putExtra("app_key", appKey);
		intent.putExtra("ivc", inviterCode);
		intent.putExtra("username", username);
		intent.putExtra("password", password);
		intent.putExtra("action_code", LOGIN_ACTION_CODE);
		lastCallBack = callBack;
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * center, share, forum and kefu launch the same Activity with only the app id, key and their
	 * action code; onCreate builds the page URL from the saved open_id and login_key.
	 */
	public static void center(final int requestCode, final YouaiSDKEventsListener callBack, final Activity activity) {
		Intent intent = new Intent(activity, LorrevioSDK.class);
		intent.putExtra("app_id", appId);
		intent.putExtra("app_key", appKey);
		intent.putExtra("action_code", CENTER_ACTION_CODE);

		lastCallBack = callBack;
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Launches the payment page and also saves money and callBackInfo in the savePaymoney and
	 * saveCallBack preference files, where the weixin: and alipays: tracking code and
	 * showPayStatus read them later. money travels as a string, so 6.0 becomes "6.0"; did2 comes
	 * from ServerLogManager.getPhoneDeviceID.
	 */
	public static void pay(final int requestCode, String serverId, String serverName, String roleName, int amount, double money, final String callBackInfo, final YouaiSDKEventsListener callBack,
			final Activity activity) {
		Intent intent = new Intent(activity, LorrevioSDK.class);
		intent.putExtra("app_id", appId);
		intent.putExtra("app_key", appKey);
		intent.putExtra("action_code", PAY_ACTION_CODE);
		intent.putExtra("google_public_key", googlePublicKey);

		intent.putExtra("server_id", serverId);
		intent.putExtra("channel_id", channelId);
		intent.putExtra("server_name", serverName);
		intent.putExtra("role_name", roleName);
		intent.putExtra("amount", amount);
		intent.putExtra("money", String.valueOf(money));
		intent.putExtra("callback", callBackInfo);
		intent.putExtra("did2", ServerLogManager.getPhoneDeviceID(activity, true));

		lastCallBack = callBack;
		activity.startActivityForResult(intent, requestCode);

		SharedPreferences preferences = activity.getSharedPreferences("savePaymoney", MODE_PRIVATE);
		preferences.edit().putString("payMoney", String.valueOf(money)).commit();
		
		SharedPreferences preferences2 = activity.getSharedPreferences("saveCallBack", MODE_PRIVATE);
		preferences2.edit().putString("gameCallBack", callBackInfo).commit();

		// When the SydaNia flag is "1", ServerLogManager starts a status timer for this order's
		// callback info and amount.
		if ("1".equals(Constant.getSydaNia(activity))) {
			Log.i("lorrevio", "sydaNia Timer:" + money);
			ServerLogManager.searchStatusTimer(activity, callBackInfo, money);
		}
	}

	public static void share(final int requestCode, final YouaiSDKEventsListener callBack, final Activity activity) {
		Intent intent = new Intent(activity, LorrevioSDK.class);
		intent.putExtra("app_id", appId);
		intent.putExtra("app_key", appKey);
		intent.putExtra("action_code", SHARE_ACTION_CODE);

		lastCallBack = callBack;
		activity.startActivityForResult(intent, requestCode);
	}

	public static void forum(final int requestCode, final YouaiSDKEventsListener callBack, final Activity activity) {
		Intent intent = new Intent(activity, LorrevioSDK.class);
		intent.putExtra("app_id", appId);
		intent.putExtra("app_key", appKey);
		intent.putExtra("action_code", FORUM_ACTION_CODE);

		lastCallBack = callBack;
		activity.startActivityForResult(intent, requestCode);
	}

	public static void kefu(final int requestCode, final YouaiSDKEventsListener callBack, final Activity activity) {
		Intent intent = new Intent(activity, LorrevioSDK.class);
		intent.putExtra("app_id", appId);
		intent.putExtra("app_key", appKey);
		intent.putExtra("action_code", KEFU_ACTION_CODE);

		lastCallBack = callBack;
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Sends a server log entry through a short launch of this Activity, which fires the request
	 * and finishes at once; lastCallBack is left unchanged because no result is dispatched.
	 */
	public static void log(final int requestCode, String log_key, Long log_data, String log_remark, final Activity activity) {
		Intent intent = new Intent(activity, LorrevioSDK.class);
		intent.putExtra("app_id", appId);
		intent.putExtra("app_key", appKey);
		intent.putExtra("log_key", log_key);
		intent.putExtra("log_data", log_data);
		intent.putExtra("log_remark", log_remark);
		intent.putExtra("action_code", LOG_ACTION_CODE);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Builds the layout, reads the saved session, then performs the one action named by
	 * action_code. The login action swaps in a CusWebView sized up front, before initWebView
	 * attaches the bridges and clients; the WebView starts INVISIBLE and finishLoadedWebView
	 * reveals it once a page loads.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 运行时修改targetSdkVersion
		getApplication().getApplicationInfo().targetSdkVersion = 17;
		
		handler = new Handler();

		alarms = (AlarmManager) getSystemService(ALARM_SERVICE);

		barLayout = new LinearLayout(this); // 新建一个线性布局容器

		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		barLayout.setLayoutParams(barParams);

		// super.onCreate runs after the bar layout is built but before requestWindowFeature, which
		// has to come before setContentView.
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mLayout = new LinearLayout(this); // 新建一个线性布局容器
		mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mLayout.setBackgroundColor(Color.TRANSPARENT);
		mLayout.setGravity(Gravity.CENTER);

		_file = new FileUtils();

		preferences = getSharedPreferences("youai_sdk", 0);

		// An empty last_open_id means none is known yet, so the saved open_id and login_key from
		// youai_sdk are loaded; the Intent extras read below can still override them.
		if (last_open_id.equals("")) {
			last_open_id = preferences.getString("open_id", "");
			last_login_key = preferences.getString("login_key", "");
		}

		// With no saved time the default is now, so a first login never counts as stale and
		// login(Intent) skips the auto-login request.
		last_login_time = preferences.getLong("last_login_time", (new Date()).getTime());

		mWebView = new WebView(this);

		Intent intent = getIntent();
		current_action_code = intent.getIntExtra("action_code", 0);

		if (current_action_code == LOGIN_ACTION_CODE) {
			CusWebView myWeb = new CusWebView(this);

			// For login, the size in landscape derives from the display height: height times
			// LANDSCAPE_HEIGHT, then the width as that times LANDSCAPE_WIDTH; in portrait it
			// derives from the display width instead. FixSize uses the same formula.
			int width = getWindowManager().getDefaultDisplay().getWidth();
			int mHeight = (int) (getWindowManager().getDefaultDisplay().getHeight() * Constant.LANDSCAPE_HEIGHT);
			int mWidth = (int) (mHeight * Constant.LANDSCAPE_WIDTH);// 比例 1:1.48
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// 横屏
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// 竖屏
				mWidth = (int) (width * Constant.PORTRAIT_WIDTH);
				mHeight = (int) (mWidth * Constant.PORTRAIT_HEIGHT);
			}
			myWeb.setRadius(mWidth, mHeight, 20);

			mWebView = myWeb;
		}
		// Gives the WebView full-display layout first; the action branch below may call FixSize
		// again with LARGE_SCREEN, which takes effect only because the type differs.
		FixSize(Constant.FULL_SCREEN);
		_app_id = intent.getStringExtra("app_id");
		_app_key = intent.getStringExtra("app_key");

		String _login_key = intent.getStringExtra("login_key");
		if (_login_key != null && !_login_key.equals(""))
			last_login_key = _login_key;

		String _open_id = intent.getStringExtra("open_id");
		if (_open_id != null && !_open_id.equals(""))
			last_open_id = _open_id;

		String _invite_code = intent.getStringExtra("ivc");
		if (_invite_code != null && !_invite_code.equals(""))
			inviter_info = "ivc=" + _invite_code;

		// The app id from the launch Intent is saved under youai_sdk on every launch, including
		// ones that end in an error.
		editor = preferences.edit();
		editor.putString("app_id", _app_id);
		editor.commit();

		initWebView(mWebView); // 初始化设置

		ImageButton backBtn = new ImageButton(this);
		backBtn.setImageResource(android.R.drawable.ic_menu_revert);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.loadUrl(last_url);
			}
		});
		backBtn.setBackgroundColor(Color.argb(200, 9, 174, 168));
		barLayout.setBackgroundColor(Color.argb(200, 0, 153, 204));
		barLayout.addView(backBtn);

		// The back bar stays hidden unless FixSize is called with SHOW_BAR.
		barLayout.setVisibility(View.GONE);
		mLayout.addView(barLayout);
		mLayout.addView(mWebView);
		mWebView.setVisibility(View.INVISIBLE);

		setContentView(mLayout);

		if (current_action_code == LOGIN_ACTION_CODE) {
			AndroidBug5497Workaround.assistActivity(this);
		}

		// 键盘显示 调整屏幕大小
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// action_code is read again from the same Intent, so it matches the value read above.
		current_action_code = intent.getIntExtra("action_code", 0);
		// Each action picks a size and builds its page; the log action finishes at once, and an
		// unknown code reports ERROR_ACTION_CODE and returns before the login time is saved.
		if (current_action_code == LOGIN_ACTION_CODE) {
			// 登录
			FixSize(Constant.LARGE_SCREEN);
			login(intent);
		} else if (current_action_code == PAY_ACTION_CODE) {
			// 支付
			FixSize(Constant.FULL_SCREEN);
			pay(intent);
		} else if (current_action_code == CENTER_ACTION_CODE) {
			// 个人中心
			FixSize(Constant.LARGE_SCREEN);
			center(intent);
		} else if (current_action_code == SHARE_ACTION_CODE) {
			// 分享
			FixSize(Constant.LARGE_SCREEN);
			share(intent);
		} else if (current_action_code == FORUM_ACTION_CODE) {
			// 论坛
			FixSize(Constant.LARGE_SCREEN);
			forum(intent);
		} else if (current_action_code == KEFU_ACTION_CODE) {
			// 客服
			FixSize(Constant.LARGE_SCREEN);
			kefu(intent);
		}  else if (current_action_code == LOG_ACTION_CODE) {
			// 日志--服务器端
			log(intent);
			finish();
		} else if (current_action_code == OPEN_URL) {
			// 微信授权回调
			FixSize(Constant.LARGE_SCREEN);
			open_url(intent);
		} else {
			FixSize(Constant.LARGE_SCREEN);
			returnError("error action_code");
			return;
		}

		// 登录后保存开始登录时间
		editor = preferences.edit();
		if (current_action_code == LOGIN_ACTION_CODE) {
			Long timeNow = (new Date()).getTime();
			editor.putLong("last_login_time", timeNow);
		}
		editor.commit();
	}

	/**
	 * Sizes the WebView for one of three layouts and does nothing when the type equals
	 * last_size_type. LARGE_SCREEN keeps the ratio-based size, FULL_SCREEN uses the whole display
	 * (a 1920x1080 display gives a 1920x1080 WebView), and SHOW_BAR keeps the ratio-based size and
	 * shows the back bar. Each call hides the bar first, so only SHOW_BAR leaves it visible.
	 */
	private void FixSize(int size_type) {
		if (last_size_type != size_type) {
			last_size_type = size_type;
			int width = getWindowManager().getDefaultDisplay().getWidth();
			int height = getWindowManager().getDefaultDisplay().getHeight();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
			int mWidth, mHeight;
			mHeight = (int) (height * Constant.LANDSCAPE_HEIGHT);
			mWidth = (int) (mHeight * Constant.LANDSCAPE_WIDTH);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// 横屏
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// 竖屏
				mWidth = (int) (width * Constant.PORTRAIT_WIDTH);
				mHeight = (int) (mWidth * Constant.PORTRAIT_HEIGHT);
			}
			barLayout.setVisibility(View.GONE);
			if (size_type == Constant.LARGE_SCREEN) {

			} else if (size_type == Constant.FULL_SCREEN) {
				mHeight = height;
				mWidth = width;
			} else if (size_type == Constant.SHOW_BAR) {
				barLayout.setVisibility(View.VISIBLE);
			}
			LinearLayout.LayoutParams mWebLP = new LinearLayout.LayoutParams(mWidth, mHeight);
			setTheme(android.R.style.Theme_Translucent_NoTitleBar);// 设置为半透明主题(全屏)
			mWebView.setBackgroundColor(2);
			mWebView.setLayoutParams(mWebLP);
		}
	}

	private void StartService() {
		try {
			Intent service = new Intent("com.youai.sdk.YouaiService");
			service.putExtra("app_id", _app_id);
			service.putExtra("open_id", last_open_id);
			service.putExtra("app_path", getPackageName());

			pushIntent = PendingIntent.getService(this, 0, service, 0);

			alarms.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 12 * 60 * 1000, pushIntent);
			Log.d("service", "service is started");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the progress dialog, then hands the result to lastCallBack if one is set, otherwise
	 * to setResult for the launching Activity's onActivityResult. Dismiss errors are caught so a
	 * dialog whose window is gone cannot block the result.
	 */
	public void dispatchResult(int retCode, Intent data) {
		try {
			if (dialog != null)
				dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (lastCallBack != null) {
			lastCallBack.onEventDispatch(retCode, data);
		} else {
			setResult(retCode, data);
		}
	}

	/**
	 * Builds the mk parameter as model|width_height|deviceId|window size, with runs of whitespace
	 * in the model replaced by underscores. For model "AB 12" on a 1080x2160 screen it gives
	 * AB_12|1080_2160|<id>| followed by _window_size. Without the phone-state permission the
	 * SecurityException is caught and the id part becomes the text null.
	 */
	private String getMobileKey() {
		String mobile_info = android.os.Build.MODEL;
		mobile_info = mobile_info.replaceAll("\\s+", "_");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mobile_info = mobile_info + "|" + dm.widthPixels + "_" + dm.heightPixels;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = null;
		try {
			deviceId = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();// 无读取手机状态权限
		}
		mobile_info = mobile_info + "|" + deviceId;
		mobile_info = mobile_info + "|" + _window_size;
		return mobile_info;
	}

	/**
	 * Chooses the credentials to sign: username and password when both are non-empty, otherwise
	 * the saved open_id and login_key, otherwise none. If auto-login applies, it calls the JSON
	 * login endpoint off the UI thread and opens the login page only when that fails; otherwise it
	 * opens login.html with the signed parameters after '#', in the fragment.
	 */
	private void login(Intent intent) {
		openAppLog();
		String login_url = getOpenUrl("/login.html", ""); // 登录地址
		String userName = intent.getStringExtra("username");
		String passWord = intent.getStringExtra("password");

		String[] params;
		if (userName != null && passWord != null && !userName.equals("") && !passWord.equals("")) {
			params = new String[] { "username=" + userName, "password=" + passWord };
		} else if (last_open_id != "") {
			params = new String[] { "open_id=" + last_open_id, "login_key=" + last_login_key };
		} else {
			params = new String[] {};
		}

		final String _login_url_params = makeParams(params);

		Long timeNow = (new Date()).getTime();
		boolean isAutoLogin = true;
		// The sdk_kr style never auto-logs in and never writes the account file.
		if (krStyleName.equals(styleName)) {
			isAutoLogin = false;
		}
		// Auto-login needs a saved open_id and more than four hours (14,400,000 ms) since the
		// stored login time; stored at 10:00 and now 15:00 gives five hours, so the server request
		// is made.
		if (isAutoLogin && timeNow - last_login_time > 1000 * 60 * 60 * 4 && !last_open_id.equals("")) {
			// The handler runs on the UI thread that created it. what 0 carries the JSON reply;
			// when its code is 0 the session is saved and reported and the Activity finishes. Any
			// other code, a parse error, or what 1 or -1 falls through to default and opens the
			// login page with the same signed parameters.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
					;
					switch (msg.what) {

					case 0:
						try {
							String loginResultStr = (String) msg.obj;
							JSONObject loginResult = new JSONObject(loginResultStr);
							int resultCode = loginResult.getInt("code");

							if (resultCode == 0) {
								// success方式登录
								JSONObject loginData = loginResult.getJSONObject("msg");
								String open_id = loginData.getString("open_id");
								String login_count = loginData.getString("login_count");
								String login_key = loginData.getString("login_key");
								editor = preferences.edit();
								editor.putString("open_id", open_id);
								editor.putString("login_key", login_key);
								editor.commit();
								
								SharedPreferences preferences = getSharedPreferences("saveKey", MODE_PRIVATE);
								String key = preferences.getString("reyunAppKey", "");
								if (key != null && !"".equals(key.trim())) {
									Log.i("lorrevio", "tracking--login");
									TrackingIO.setLoginSuccessBusiness(open_id);
								}
								
								// account.sdk under sdkType gets a small JSON object such as
								// {"open_id":"a1","login_key":"k9"}.
								String accountData = "{" + "\"open_id\":\"" + open_id + "\",\"login_key\":\"" + login_key + "\"}";
								if (!krStyleName.equals(styleName)) {
									_file.write2SDFromString(sdkType + "/account.sdk", accountData);// 将open_id与login_key保存到SD卡中
								}

								Intent intent = new Intent();
								intent.putExtra("game_user_id", loginData.getString("game_user_id"));
								intent.putExtra("open_id", open_id);
								intent.putExtra("login_count", login_count);
								intent.putExtra("token", loginData.getString("token"));
								intent.putExtra("timestamp", loginData.getString("timestamp"));
								dispatchResult(LOGIN_ACTION_CODE, intent);
								Log.d("lastTime", "login success");

								finish();
								break;
							}

						} catch (Exception e) {
							Log.d("lastTimeError", e.getMessage());

						}
					default:
						openUrl(getOpenUrl("/login.html#", _login_url_params));

					}
				}
			};

			String loadingMsg = "平台账号自动登录中...";
			if (krStyleName.equals(styleName)) {
				loadingMsg = "자동 로그인 중";
			}
			dialog = ProgressDialog.show(this, null, loadingMsg);
			dialog.setCanceledOnTouchOutside(false);

			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();

					try {
						// The reply is classified only by finding "code":0 in the raw text; the
						// handler parses it fully and checks the code again.
						String loginResultStr = _file.getStringFromUrl(Constant.getServerUrl(LorrevioSDK.this) + "/sdk/login/json?" + _login_url_params);
						Log.d("_login_url_params", "auto login request sent");
						Log.d("lastTime", "auto login response received");
						if (loginResultStr.indexOf("\"code\":0") != -1) {
							// 自动登录成功
							msg.what = 0;
							msg.obj = loginResultStr;
						} else {
							// 需要重新输密码
							msg.what = 1;
						}

					} catch (Exception e) {
						// 需要重新输密码
						e.printStackTrace();
						msg.what = -1;
					}
					mHandler.sendMessage(msg);// 通知主线程
				}
			}).start();

		} else {
			login_url = login_url + "#" + makeParams(params);

			openUrl(login_url);
		}
	}

	/**
	 * Builds the payment page URL from the launch extras. A session saved under youai_msdk, when
	 * both its open_id and login_key are non-empty, replaces the current one before signing. The
	 * else branch ends the action with ERROR_ACTION_CODE and err_msg "error params".
	 */
	private void pay(Intent intent) {
		String pay_url = getOpenUrl("/pay.html", ""); // 支付地址

		String server_id = intent.getStringExtra("server_id");
		String channel_id = intent.getStringExtra("channel_id");
		String server_name = intent.getStringExtra("server_name");
		String role_name = intent.getStringExtra("role_name");
		String callback = intent.getStringExtra("callback");
		String did2 = intent.getStringExtra("did2");
		int amount = intent.getIntExtra("amount", 0);
		String money = intent.getStringExtra("money");

		if (server_id != "" && role_name != "" && callback != "") {
			SharedPreferences msdkSp = getSharedPreferences("youai_msdk", 0);
			String msdkOpenId = msdkSp.getString("open_id", "");
			String msdkLoginKey = msdkSp.getString("login_key", "");

			if (!"".equals(msdkOpenId) && !"".equals(msdkLoginKey)) {
				last_open_id = msdkOpenId;
				last_login_key = msdkLoginKey;
			}

			// All ten fields go into the signature; amount is the integer extra and money the
			// string form of the double given to pay.
			String[] params = { "open_id=" + last_open_id, "login_key=" + last_login_key, "server_id=" + server_id, "server_name=" + server_name, "role_name=" + role_name,
					"amount=" + amount, "callback=" + callback, "channel_id=" + channel_id, "money=" + money, "did2=" + did2 };

			pay_url = pay_url + "#" + makeParams(params);
			DebugUtil.dev(TAG, "log pay_url: [" + withoutParams(pay_url) + "]:" + withoutParams(pay_url));

			openUrl(pay_url);

		} else {
			returnError("error params");
			return;
		}

	}

	/**
	 * Opens the user center with the saved session signed into the fragment, or with only the
	 * fixed parameters when there is no session.
	 */
	private void center(Intent intent) {
		String center_url = getOpenUrl("/center.html", ""); // 个人中心地址

		String[] params;
		if (last_open_id != "") {
			params = new String[] { "open_id=" + last_open_id, "login_key=" + last_login_key };
		} else {
			params = new String[] {};
		}

		center_url = center_url + "#" + makeParams(params);
		openUrl(center_url);
	}

	private void share(Intent intent) {
		String share_url = getOpenUrl("/share.html", ""); // 分享地址

		String[] params;
		if (last_open_id != "") {
			params = new String[] { "open_id=" + last_open_id, "login_key=" + last_login_key };
		} else {
			params = new String[] {};
		}

		share_url = share_url + "#" + makeParams(params);
		openUrl(share_url);
	}

	/**
	 * Forum and customer service reuse center.html and differ only by the mod parameter,
	 * topic_list or kefu_list, which is left out along with the session when there is none.
	 */
	private void forum(Intent intent) {
		String share_url = getOpenUrl("/center.html", ""); // 论坛地址

		String[] params;
		if (last_open_id != "") {
			params = new String[] { "open_id=" + last_open_id, "login_key=" + last_login_key, "mod=topic_list" };
		} else {
			params = new String[] {};
		}

		share_url = share_url + "#" + makeParams(params);
		openUrl(share_url);
	}

	private void kefu(Intent intent) {
		String share_url = getOpenUrl("/center.html", ""); // 客服地址

		String[] params;
		if (last_open_id != "") {
			params = new String[] { "open_id=" + last_open_id, "login_key=" + last_login_key, "mod=kefu_list" };
		} else {
			params = new String[] {};
		}

		share_url = share_url + "#" + makeParams(params);
		openUrl(share_url);
	}

	public void open_url(Intent intent) {
		String share_url = Constant.getServerUrl(this) + "/user/auth2/weixin?"; // 微信授权地址
		share_url += weixin_login_strparams + "&code=" + intent.getStringExtra("code") + "&timestamp=" + (new Date()).getTime();
		Log.d("open_url", withoutParams(share_url));
		openUrl(share_url);
	}

	/**
	 * Sends the entry as a signed GET on a worker thread and ignores the reply; onCreate finishes
	 * the Activity right after this returns, so the thread outlives it. log_data defaults to 0
	 * when the extra is absent.
	 */
	private void log(Intent intent) {
		String log_url = Constant.getServerUrl(this) + "/service/log";

		String log_key = intent.getStringExtra("log_key");
		final Long log_data = intent.getLongExtra("log_data", 0);
		String log_remark = intent.getStringExtra("log_remark");

		String[] params;
		if (last_open_id != "") {
			params = new String[] { "open_id=" + last_open_id, "login_key=" + last_login_key, "log_key=" + log_key, "log_data=" + log_data, "log_remark=" + log_remark };
		} else {
			params = new String[] {};
		}

		final String _log_url = log_url + "?" + makeParams(params);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					_file.getStringFromUrl(_log_url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Reports ERROR_ACTION_CODE with the message under err_msg and closes the Activity; callers
	 * return right after.
	 */
	private void returnError(String errMsg) {
		Intent intent = new Intent();
		intent.putExtra("err_msg", errMsg);
		this.dispatchResult(ERROR_ACTION_CODE, intent);
		this.finish();
	}

	private String getOpenUrl(String htmlFile, String urlParams) {
		String url = "about:blank"; // default page
		String sdkSdPath = _file.getSdkDirPath(this) + styleName;// sdk根路径
		File sdkSdPathFile = new File(sdkSdPath);
		if (sdkSdPathFile.exists()) {
			// 本地存在SDK
			_local_url = "file://" + sdkSdPath;
			url = "file://" + sdkSdPath + htmlFile + urlParams;
		} else {
			// 本地不存在SDK
			try {
				String[] list = getAssets().list(styleName);
				// A null list or an IOException also falls through to the assets URL.
				if (list != null && list.length <= 0) {
					// SDK不存在于asserts目录
					_local_url = Constant.getServerUrl(this) + "/static/" + styleName;
					url = Constant.getServerUrl(this) + "/static/" + styleName + htmlFile + urlParams;
					return url;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			_local_url = mSdkAssestPath + styleName;
			url = mSdkAssestPath + styleName + htmlFile + urlParams;
		}
		return url;
	}

	/**
	 * Dims the layout behind the WebView and loads the URL; when the launch carried a WeChat code
	 * it also flips send_weixin_login_one_time.
	 */
	private void openUrl(String strUrl) {
		mLayout.setBackgroundColor(Color.argb(150,0,0,0));
		strWelcome = "努力加载中...";
		Log.d("youai", withoutParams(strUrl));
		if (getIntent().getStringExtra("code") != null) {
			Log.d("i9133 open", withoutParams(strUrl));
			mWebView.loadUrl(strUrl);
			send_weixin_login_one_time = !send_weixin_login_one_time;
		} else {
			mWebView.loadUrl(strUrl);
		}

	}

	/**
	 * Merges the caller's key=value entries with mk, timestamp in seconds, ver, app_id and, when
	 * set, the invite entry, sorts them as strings, and builds two forms: raw pairs for the
	 * signature and URL-encoded pairs for the result. The sign is the md5 of the raw string, which
	 * ends with '&', followed directly by _app_key. With open_id=a1 and login_key=k9, the sorted
	 * order is app_id, login_key, mk, open_id, timestamp, ver, and sign= comes last.
	 */
	private String makeParams(String params[]) {
		Date date = new Date();
		long timestamp = date.getTime() / 1000;
		String android_id = getMobileKey();

		String[] fixedParams;
		if (inviter_info != "") {
			fixedParams = new String[] { "mk=" + android_id, "timestamp=" + timestamp, "app_id=" + _app_id, "ver=" + sdkVersion, inviter_info };
		} else {
			fixedParams = new String[] { "mk=" + android_id, "timestamp=" + timestamp, "ver=" + sdkVersion, "app_id=" + _app_id };
		}
		String[] allParams = new String[params.length + fixedParams.length];
		System.arraycopy(params, 0, allParams, 0, params.length);
		System.arraycopy(fixedParams, 0, allParams, params.length, fixedParams.length);

		// Sorting whole strings orders the entries by key, so the signed string does not depend on
		// the order callers list them.
		Arrays.sort(allParams);

		String strParams = "";
		String strSign = "";
		for (String param : allParams) {
			if (param.split("=").length > 0) {
				strSign = strSign + param + "&";
				String tmpKey = param.split("=")[0];
				// Only the value is URL-encoded, with the platform default charset of the
				// one-argument URLEncoder.encode; the key is the text before the first '='.
				String tmpValue = URLEncoder.encode(param.replace(tmpKey + "=", ""));

				strParams = strParams + tmpKey + "=" + tmpValue + "&";
			}
		}

		String sign = md5(strSign + _app_key);
		strParams = strParams + "sign=" + sign;
		return strParams;
	}

	/** The URL up to its parameters, which carry the password and login key: what the log may show. */
	static String withoutParams(String url) {
		return url.split("[?#]")[0];
	}

	/**
	 * Returns the lower-case hex MD5 of the string's default-charset bytes, 32 characters for the
	 * 16-byte digest, or null if hashing throws.
	 */
	private String md5(String string) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		byte[] myByte;
		String result = null;
		try {
			myByte = string.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(myByte);

			byte[] md = mdTemp.digest();// 获得摘要

			int j = md.length;
			char str[] = new char[j * 2];// 每个字节用16进制表示的话，使用两个字符，
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// Each byte yields two digits, high nibble first; the shift plus mask keeps
				// negative bytes in range, so byte -89 (0xA7) gives 'a' then '7'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];

			}
			result = new String(str);

		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * web已经加载完(包括javascript start)
	 */
	private void finishLoadedWebView() {
		try {
			if (mWebView.getVisibility() == View.INVISIBLE) {
				mWebView.setVisibility(View.VISIBLE);
			}
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 页面加载出错时，重新更新sdk文件并提示重试
	 */
	private void showTipDialog(final String targetUrl) {
		// Rebuilds the bundle on a worker thread with updateSdk(false), which wipes the unpacked
		// files and restores them from a pending zip or the assets zip, then asks the user on the
		// UI thread to retry; OK reloads targetUrl and shows the WebView again.
		new Thread(new Runnable() {

			@Override
			public void run() {
				updateSdk(LorrevioSDK.this, false);
				runOnUiThread(new Runnable() {

					@SuppressLint("NewApi")
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(LorrevioSDK.this);
						builder.setTitle("提示");
						builder.setMessage("文件损坏，请重试");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mWebView.loadUrl(targetUrl);
								mWebView.setVisibility(View.VISIBLE);
							}
						});
						builder.show();
					}
				});
			}
		}).start();

	}

	/**
	 * 显示错误提示
	 * 
	 * @param msg
	 * @param targetUrl
	 */
	private void showErrorMsg(String msg, String targetUrl) {
		Log.e("targetUrl", "targetUrl:" + withoutParams(targetUrl));
		String text = "<html><head><meta name=\"viewport\" content=\"width=device-width,user-scalable=0\" /><style type=\"text/css\">\n"
				+ "body{background-color:#00000000;padding-top:50px;line-height:1.5em;font-size:14pt;text-align:center}\n" + "a{border:1px solid #ddd;padding:5px 10px;display:inline-block;margin:10px auto;text-decoration:none;}</style></head>"
				+ "<body>" + "" + "</body></html>";
		mWebView.loadData(text, "text/html; charset=utf-8", null);
		mWebView.removeAllViews();
		mWebView.setVisibility(View.GONE);
		showTipDialog(targetUrl);
	}

	/**
	 * SmsManager splits text too long for one message into parts, each sent in turn; this runs
	 * only after the user confirms in the sms command's dialog.
	 */
	private void sendMessage(String phone, String msg) {
		SmsManager manager = SmsManager.getDefault();
		ArrayList<String> list = manager.divideMessage(msg); // 因为一条短信有字数限制，因此要将长短信拆分
		for (String text : list) {
			manager.sendTextMessage(phone, null, text, null, null);
		}
	}

	private void openWeb(String param) {
		if (param.indexOf("http://") == 0) {
			Uri uri = Uri.parse(param);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			this.startActivity(intent);
		} else {
			Intent intent = getPackageManager().getLaunchIntentForPackage(param);
			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	@SuppressLint("NewApi")
	private void initWebView(WebView wv) {
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv.setVerticalScrollBarEnabled(false);

		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		// The page calls window.android.screenShot(); bridge calls arrive on a WebView thread, not
		// the UI thread.
		mWebView.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void screenShot() {
                Log.e(TAG, "screenshot");
                screenshot();
            }
        }, "android");
		
		// window.androidRegister.registerUser(openId) reports a registration to TrackingIO only
		// when a non-empty reyunAppKey is saved under saveKey.
		mWebView.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void registerUser(String openId) {
            	Log.e(TAG + "-registerUser", "registerUser");
            	
        		SharedPreferences preferences = getSharedPreferences("saveKey", MODE_PRIVATE);
        		String key = preferences.getString("reyunAppKey", "");
        		if (key != null && !"".equals(key.trim())) {
        			Log.i("lorrevio", "tracking--register");
        			TrackingIO.setRegisterWithAccountID(openId);
        		}
            }
        }, "androidRegister");

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

		webSettings.setDefaultTextEncodingName("utf-8"); // 设置编码

		webSettings.setDomStorageEnabled(true); // 设送DOM storage

		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);

		if (Build.VERSION.SDK_INT < 19) {
			File databasePath = mContext.getDatabasePath("i9133DbName");
			webSettings.setDatabasePath(databasePath.getPath());
		}

		if (Build.VERSION.SDK_INT >= 16) {
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}

		// Download links are not fetched in the WebView but passed to whatever app handles
		// ACTION_VIEW for the URL.
		wv.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the requested space, so a page needing 4 MB raises the quota to 8
				// MB.
				quotaUpdater.updateQuota(spaceNeeded * 2);
			}

			/**
			 * Html文件执行时的错误监控(需要android 2.3以上)
			 * 
			 * @param consoleMessage
			 * @return
			 */
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				String message = consoleMessage.message();// 错误消息详情
				int lineNumber = consoleMessage.lineNumber();// 发生错误的行数
				String sourceID = consoleMessage.sourceId();
				String messageLevel = consoleMessage.message();// 错误等级
				// A console message containing both Uncaught and Error deletes the file
				// app.<style> under sdkType on storage; the older overload below does the same.
				if (message.indexOf("Uncaught") != -1 && message.indexOf("Error") != -1) {
					_file.removeSDFile(sdkType + "/" + "app." + styleName);
				}
				Log.i("[WebView]", String.format("[%s] sourceID: %s lineNumber: %n message: %s", messageLevel, sourceID, lineNumber, message));

				return super.onConsoleMessage(consoleMessage);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				if (message.indexOf("Uncaught") != -1 && message.indexOf("Error") != -1) {
					_file.removeSDFile(sdkType + "/" + "app." + styleName);
				}
				super.onConsoleMessage(message, lineNumber, sourceID);
			}
		});
		
		wv.setWebViewClient(new WebViewClient() {
			// SSL证书错误时取消加载
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

				// A load with a certificate error is cancelled rather than continued.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d("onPageFinished", withoutParams(url));
				finishLoadedWebView();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error, including a missing local file, goes through showErrorMsg to a
				// bundle rebuild and a retry prompt for failingUrl.
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.i("onReceivedError", errorCode + withoutParams(failingUrl) + "\n" + description);
				// 当请求的URL或内容发生异常,例如服务器没有找到制定的网址,引发错误,当前方法被调用
				// 但是当我们在该函数内部作了处理,alert就不予显示；若不处理,alert将被显示
				showErrorMsg("网络链接异常,无法处理此请求!", failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageFinished(view, url);
				DebugUtil.dev(TAG, "onPageStarted finish: [" + withoutParams(url) + "]:");
				 Log.d("onPageStarted", withoutParams(url));
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				DebugUtil.dev(TAG, "shouldOverrideUrlLoading finish: [" + withoutParams(url) + "]:");

				if (url.indexOf("sdk://") == 0) {
					if (url.indexOf("?") == -1)
						url += "?";
					String strCmd = url.split("\\?")[0];
					String strParams = url.substring(url.indexOf("?") + 1);

					strCmd = strCmd.replace("sdk://", "");
					Intent intent = new Intent();
					int result_code = 0;
					if (strCmd.equals("login")) {
						result_code = LOGIN_ACTION_CODE;
					} else if (strCmd.equals("pay")) {
						result_code = PAY_ACTION_CODE;
					} else if (strCmd.equals("share")) {
						result_code = SHARE_ACTION_CODE;
					} else if (strCmd.equals("pay")) {
						result_code = PAY_ACTION_CODE;
					} else if (strCmd.equals("exit")) {
						result_code = EXIT_ACTION_CODE;
						// exit reports which action was open, as the back key does.
						intent.putExtra("action_code", current_action_code);
					} else if (strCmd.equals("error")) {
						result_code = ERROR_ACTION_CODE;
					} else if (strCmd.equals("changeServer")) {
						// Stores everything after the first '=' as server_url in youai_sdk, so
						// changeServer?u=abc stores abc; the Activity stays open.
						String server_url = strParams.substring(strParams.indexOf("=") + 1);
						editor = preferences.edit();
						editor.putString("server_url", server_url);
						editor.commit();
						return true;
					} else if (strCmd.equals("sms")) {
						String phone = "";
						String text = "";
						// phone and text are read from the raw query without URL decoding; a later
						// pair with the same key overwrites an earlier one.
						String[] params = strParams.split("&");
						for (String item : params) {
							if (item.split("=")[0].equals("phone")) {
								phone = item.split("=", -1)[1];
							} else if (item.split("=")[0].equals("text")) {
								text = item.split("=", -1)[1];
							}
						}
						// 发送前由用户确认号码与内容
						if (!phone.equals("") && !text.equals("")) {
							final String smsPhone = phone;
							final String smsText = text;
							new AlertDialog.Builder(LorrevioSDK.this).setMessage(phone + "\n" + text)
									.setPositiveButton("发送", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											sendMessage(smsPhone, smsText);
										}
									}).setNegativeButton("取消", null).show();
						}

						return true;
					} else if (strCmd.equals("open")) {
						String open_url = strParams.substring(strParams.indexOf("=") + 1);
						Log.d("open", open_url);
						openWeb(open_url);
						return true;
					} else if (strCmd.equals("finishLoad")) {
						finishLoadedWebView();
						return true;
					} else if ("unionpay_app".equals(strCmd)) {// 银联app
					} else if (strCmd.equals("alipay")) {// 支付宝支付
						// The whole query, URL-decoded, is the order string for PayTask, whose pay
						// call blocks and so runs on its own thread. The handler turns what 1 into
						// a script that shows the result on the page; the Activity finishes right
						// after the thread starts.
						String orderInfo = URLDecoder.decode(strParams);
						Log.d("alipay", orderInfo);
						mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								switch (msg.what) {
								//此处处理支付结果
								case 1:
									Result alipayresult = new Result((String) msg.obj);
									Log.d("alipay", alipayresult.getResult());
									String url = "javascript:(function(){Core.Data.success_msg='"+alipayresult.getResult()+"';window.location.hash='#pay_result&force';})()";
									Log.d("alipay", url);
									mWebView.loadUrl(url);
									break;
								default:
									break;
								}

							}
						};

						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								// 构造PayTask 对象
								PayTask alipay = new PayTask(LorrevioSDK.this);
								// 调用支付接口，获取支付结果
								String result = alipay.pay(orderInfo, true);

								Message msg = new Message();
								msg.what = 1;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};

						// 必须异步调用
						Thread payThread = new Thread(payRunnable);
						payThread.start();
						
						LorrevioSDK.this.finish();
						return true;
					} else if (strCmd.equals("weixin")) {
						// Each pair with a key and a value fills the matching PayReq field, so
						// prepayid=p1 sets prepayId; keys that are absent leave their fields null.
						// The request goes out through the msgApi registered in init.
						String[] params = strParams.split("&");
						HashMap<String, String> items = new HashMap<String, String>();
						for (String item : params) {
							if (item.split("=").length >= 2) {
								items.put(item.split("=")[0], item.split("=")[1]);
							}
						}
						Log.e("weixin", items.toString());
						PayReq request = new PayReq();
						request.appId = items.get("appid");
						request.partnerId = items.get("partnerid");
						request.prepayId = items.get("prepayid");
						request.packageValue = items.get("package");
						request.nonceStr = items.get("noncestr");
						request.timeStamp = items.get("timestamp");
						request.sign = items.get("sign");
						msgApi.sendReq(request);
						LorrevioSDK.this.finish();
						return true;
					} else if (strCmd.equals("weixinlogin")) {
						Log.e("weixinlogin", strParams);
						// The query is kept for open_url(Intent), which sends it with the code
						// WeChat returns; the auth request asks for the snsapi_userinfo scope.
						weixin_login_strparams = strParams;
						SendAuth.Req req = new SendAuth.Req();
						req.scope = "snsapi_userinfo";
						req.state = "wechat_sdk_demo_test";
						msgApi.sendReq(req);
						LorrevioSDK.this.finish();
						return true;
					} else if (strCmd.equals("qq_login")) {
						return true;
					} else {
						result_code = ERROR_ACTION_CODE;
					}

					// Every key=value pair becomes an extra on the result Intent; open_id and
					// login_key are also saved to youai_sdk so later launches reuse the session.
					// Only the text between the first and second '=' is kept as the value, so
					// a=b=c stores b.
					String[] params = strParams.split("&");
					editor = preferences.edit();
					String accountData = "";
					for (String item : params) {
						if (item.split("=").length >= 2) {
							intent.putExtra(item.split("=")[0], item.split("=")[1]);
							if (item.split("=")[0].equals("open_id") || item.split("=")[0].equals("login_key")) {
								editor.putString(item.split("=")[0], item.split("=")[1]);
								if (accountData != "")
									accountData += ",";
								accountData += "\"" + item.split("=")[0] + "\":\"" + item.split("=")[1] + "\"";
							}
							
							// A login result with an open_id is reported to TrackingIO when a
							// reyunAppKey is saved.
							if (result_code == LOGIN_ACTION_CODE && item.split("=")[0].equals("open_id")) {
								SharedPreferences preferences = getSharedPreferences("saveKey", MODE_PRIVATE);
								String key = preferences.getString("reyunAppKey", "");
								if (key != null && !"".equals(key.trim())) {
									Log.i("lorrevio", "tracking--login");
									TrackingIO.setLoginSuccessBusiness(item.split("=")[1]);
								}
							}
							Log.d("test", item.split("=")[0]);
						}
					}
					editor.commit();

					accountData = "{" + accountData + "}";
					Log.d("test", "account data saved");
					LorrevioSDK.this.dispatchResult(result_code, intent);
					LorrevioSDK.this.finish();
					return true;
				} else {
					// sms:<number>?body=<text> opens a messaging app draft, so sms:123?body=hi
					// addresses 123 with hi prefilled; without a body the draft is empty.
					if (url.indexOf("sms:") == 0) {
						String[] urls = url.split("\\?");
						String _strDestAddress = urls[0].replace("sms:", "");
						String _strMessage = "";
						if (urls.length > 1) {
							_strMessage = urls[1].replace("body=", "");
						}
						Uri uri = Uri.parse("smsto:" + _strDestAddress);
						Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
						if (!_strMessage.equals("")) {
							smsIntent.putExtra("sms_body", _strMessage);
						}
						LorrevioSDK.this.startActivity(smsIntent);
						return true;
					} else if (url.indexOf("tel:") == 0) {
						startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
						return true;
					} else if (url.indexOf("weixin:") == 0) {
						// Only when the WeChat package is installed: the trade_id cookie is read,
						// a payment start is reported with the stored payMoney, and the link goes
						// to WeChat before the WebView is destroyed and the Activity closes.
						// Otherwise a toast asks the user to install WeChat and the page goes
						// back.
						if(YouaiSdkUtil.isInstalledPackage(LorrevioSDK.this, "com.tencent.mm")) {
							  //读取 Cookie
					        CookieManager cookieManager = CookieManager.getInstance();
					        String cookieStr = cookieManager.getCookie("sdk.gamesdk.example");
					        LogUtil.i("Cookies", "Cookies = " + cookieStr);
							String tradeId = "";
					        if(!TextUtil.isEmpty(cookieStr)){
					            // Cookies are split on ';' and each name is trimmed, so "a=1;
					            // trade_id=T9" yields tradeId T9.
					            String[] cookies = cookieStr.split(";");
					            for (int j = 0; j < cookies.length; j++) {
					                String cookie = cookies[j];
					                int index = cookie.indexOf("=");
									String cookieName = cookie.substring(0, index);
					                String cookieValue = cookie.substring(index+1);
					                LogUtil.i("Cookies--element", "Cookies-name = " + cookieName + "cookieValue=" + cookieValue);
					                
									if("trade_id".equals(cookieName.trim())) {
										tradeId = cookieValue;
									}
					            }
					            
					        }
					        
					        SharedPreferences preferences = getSharedPreferences("saveKey", MODE_PRIVATE);
					        String key = preferences.getString("reyunAppKey", "");
					        if (key != null && !"".equals(key.trim())) {
					        	System.out.print("tracking--startPay");
					        	Log.i("lorrevio", "tracking--startPay");
					        	
					        	SharedPreferences preferences2 = getSharedPreferences("savePaymoney", MODE_PRIVATE);
					        	String payMoney = preferences2.getString("payMoney", "");
					        	// payMoney comes from the last pay call; convertToFloat falls back
					        	// to 0.1 when it is empty or not a number.
					        	TrackingIO.setPaymentStart(tradeId, "weixinpay", "CNY", convertToFloat(payMoney, 0.1f));
					        }
					        
							Intent it = new Intent();
							it.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(url);
							it.setData(content_url);
							startActivity(it);
							mWebView.destroy();
							LorrevioSDK.this.finish();
							
						} else {
							Toast.makeText(LorrevioSDK.this, "请先安装微信再操作", Toast.LENGTH_LONG).show();
							mWebView.goBack();
						}
						return true;
					} else if (url.indexOf("alipays:") == 0) {
						// The alipays: link goes to the Alipay app after the same trade_id and
						// payment-start reporting as the weixin: case. If startActivity throws,
						// for example because no app handles the scheme, a dialog offers the
						// Alipay download page instead.
						final Activity context = LorrevioSDK.this;
						if (url.startsWith("alipays:") || url.startsWith("alipay")) {
			                	try {
									
					            	//读取 Cookie
					                CookieManager cookieManager = CookieManager.getInstance();
					                String cookieStr = cookieManager.getCookie("sdk.gamesdk.example");
					                LogUtil.i("Cookies", "Cookies = " + cookieStr);
					                
                    				String tradeId = "";
					                if(!TextUtil.isEmpty(cookieStr)){
					                    String[] cookies = cookieStr.split(";");
					                    for (int j = 0; j < cookies.length; j++) {
					                        String cookie = cookies[j];
					                        int index = cookie.indexOf("=");
    										String cookieName = cookie.substring(0, index);
					                        String cookieValue = cookie.substring(index+1);
					                        LogUtil.i("Cookies--element", "Cookies-name = " + cookieName + "cookieValue=" + cookieValue);
					                        
											if("trade_id".equals(cookieName.trim())) {
												tradeId = cookieValue;
											}
					                    }
					                    
					                }
					                
							        SharedPreferences preferences = LorrevioSDK.this.getSharedPreferences("saveKey", MODE_PRIVATE);
							        String key = preferences.getString("reyunAppKey", "");
							        if (key != null && !"".equals(key.trim())) {
							        	Log.i("lorrevio", "tracking--startPay");
							        	
							        	SharedPreferences preferences2 = LorrevioSDK.this.getSharedPreferences("savePaymoney", MODE_PRIVATE);
							        	String payMoney = preferences2.getString("payMoney", "");
							        	TrackingIO.setPaymentStart(tradeId, "weixinpay", "CNY", convertToFloat(payMoney, 0.1f));
							        }
									
			                		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			                		LorrevioSDK.this.finish();	
									return true;
								} catch (Exception e) {
									new AlertDialog.Builder(context)
									.setMessage("未检测到支付宝客户端，请安装后重试。")
									.setPositiveButton	("立即安装", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Uri alipayUrl = Uri.parse("https://d.alipay.com");
											context.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
										}
									}).setNegativeButton("取消", null).show();
									
									return true;
								}
								
							}
					}

				}
				// Every other URL gets the default handling, which lets the WebView load it
				// itself.
				return super.shouldOverrideUrlLoading(view, url);

			}
		});
	}
	
	/**
	 * Shows a two-button dialog on mContext; each button closes it and shows a toast.
	 */
	public void showPayStatus() {
		final CustomDialog dialog = new CustomDialog(mContext);
		dialog.show();
		dialog.setLeftButton("支付完成", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				
				SharedPreferences preference = getSharedPreferences("saveCallBack", MODE_PRIVATE);
				String callBackNum = preference.getString("gameCallBack", "");
				
				HashMap<String, String> h1 = new HashMap<String, String>();
				h1.put("callback", callBackNum);
				
				Toast.makeText(mContext, "点击确定", Toast.LENGTH_SHORT).show();
			}
		});
		dialog.setRightButton("支付取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Toast.makeText(mContext, "点击取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * String转化成float.
	 * 
	 * @param str
	 * @param defaultValue
	 * @return 如果转换不成功，返回默认值
	 */
	public float convertToFloat(String str, float defaultValue) {
		// "6.0" gives 6.0f, while null, empty or "abc" give defaultValue.
		float result = defaultValue;
		if (!TextUtil.isEmpty(str)) {
			try {
				result = Float.parseFloat(str);
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	

	/**
	 * 处理webview返回
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first navigates within the WebView: pages from the server or the local bundle let
		// the page's Core.back() decide, other sites use the WebView history. With no history or a
		// hidden WebView, back reports EXIT_ACTION_CODE with the open action and finishes. Menu
		// calls Core.menu() in the page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack() && mWebView.getVisibility() == View.VISIBLE) { // 表示按返回键时的操作
				String the_url = mWebView.getUrl();
				Log.e("the_url", "the_url:"+withoutParams(the_url));
				if(the_url.indexOf(Constant.getServerUrl(this)) != -1 || the_url.indexOf(_local_url) != -1) {
					mWebView.loadUrl("javascript:Core.back()");
				}else{
					mWebView.goBack();
				}
				
				return true;
			} else {
				// 结束
				Intent intent = new Intent();
				intent.putExtra("action_code", current_action_code);
				this.dispatchResult(EXIT_ACTION_CODE, intent);
				this.finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			mWebView.loadUrl("javascript:Core.menu()");
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onDestroy() {
		super.onDestroy();

		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * The auto-login progress dialog; dispatchResult, finishLoadedWebView and onDestroy each
	 * dismiss it when present.
	 */
	ProgressDialog dialog;
	/**
	 * Replaced by each auto-login and alipay command; a worker thread posts to whichever handler
	 * is current when it finishes.
	 */
	Handler mHandler;

	/**
	 * Captures the window's drawing cache as a PNG under <external storage>/<sdkType>, named like
	 * 9133_<millis>.png, adds it to the gallery and requests a media scan; the toast shows when
	 * the file exists afterwards.
	 */
	private void screenshot() {
		File dirSdkType = new File(Environment.getExternalStorageDirectory(), sdkType);
		if (!dirSdkType.exists())
			dirSdkType.mkdirs();
		File file = new File(dirSdkType, sdkType + "_" + System.currentTimeMillis() + ".png");
		
		String fname = file.getAbsolutePath();
		View view = this.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		if (bitmap != null) {
			System.out.println("bitmap got!");
			try (FileOutputStream out = new FileOutputStream(fname)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				System.out.println("file" + fname + "output done.");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("bitmap is NULL!");
		}
		
		try {
			MediaStore.Images.Media.insertImage(this.getContentResolver(), fname, file.getName(), null);//保存截图到相册
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (file.exists()) {
			Toast.makeText(this, "游客账号已截图保存", Toast.LENGTH_SHORT).show();
		}
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fname)));//刷新截图相册
	}
	
	/**
	 * Reports an app open with the current serverId through mContext, so init must have set it.
	 */
	public static void openAppLog() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("server_id", LorrevioSDK.serverId);
		ServerLogManager.sendLog(mContext, ServerLogManager.NAME_OPEN_GAME, map);
	}
	
	/**
	 * Reports err with the current serverId through mContext.
	 */
	public static void appErrorLog(Context context, String err) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("server_id", LorrevioSDK.serverId);
        map.put("err", err);
        ServerLogManager.sendLog(mContext, ServerLogManager.NAME_APP_ERROR, map);
	}
	
	/**
	 * Makes server_id the serverId for later logs, then sends the role-login and online events
	 * with the same map.
	 */
	public static void loginServerLog(String server_id, String role_id, String role_name, String level) {
		serverId = server_id;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("server_id", server_id);
		map.put("role_id", role_id);
		map.put("role_name", role_name);
		map.put("role_level", level);
		ServerLogManager.sendLog(mContext, ServerLogManager.NAME_ROLE_LOGIN, map);
		ServerLogManager.sendLog(mContext, ServerLogManager.NAME_ONLINE, map);
	}

	/**
	 * createRoleLog and rolelevelLog send role events without a server_id entry.
	 */
	public static void createRoleLog(String role_id, String role_name) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("role_id", role_id);
		map.put("role_name", role_name);
		ServerLogManager.sendLog(mContext, ServerLogManager.NAME_ROLE_CREATE, map);
	}
	
	public static void rolelevelLog(String role_id, String role_name, String level) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("role_id", role_id);
		map.put("role_name", role_name);
		map.put("role_level", level);
		ServerLogManager.sendLog(mContext, ServerLogManager.NAME_ROLE_UPGRADE, map);
	}

}

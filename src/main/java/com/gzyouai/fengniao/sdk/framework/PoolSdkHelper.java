/*
 * Keeps one activity in a static field that init sets, and hands it to each later login, pay and
 * center call, so init must run first. Each game call becomes a LorrevioSDK call with a
 * YouaiSDKEventsListener. That listener maps the SDK's result code and Intent extras onto the
 * game's own listener. The app id, key and WeChat id come from sdkconf.ini.
 */
package com.gzyouai.fengniao.sdk.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lorrevio.sdk.LorrevioSDK;
import com.youai.sdk.YouaiSDKEventsListener;
import com.youai.util.YouaiSdkUtil;

/**
 * The channel layer: joins the game's calls to the SDK in com.lorrevio.sdk, with the activity
 * that init was given, and turns the SDK's result codes into the game's callbacks.
 */
public class PoolSdkHelper {

	private static final String CONFIG_FILE = "sdkconf.ini";

	/**
	 * Set only by init; login, pay and openChannelCenter pass null to the SDK if they are called
	 * before it.
	 */
	private static Activity activity;
	/**
	 * Set by setLogoutCallback; while it is null, account switches in the center are not reported.
	 */
	private static PoolLogoutListener logoutListener;

	public static void init(Activity context, final PoolSDKCallBackListener listener) {
		activity = context;
		String appId = YouaiSdkUtil.getConfigValueByName(context, "APP_ID", CONFIG_FILE);
		String appKey = YouaiSdkUtil.getConfigValueByName(context, "APP_KEY", CONFIG_FILE);
		String weixinAppId = YouaiSdkUtil.getConfigValueByName(context, "WEIXIN_APP_ID", CONFIG_FILE);
		LorrevioSDK.init(appId, appKey, weixinAppId, context, new YouaiSDKEventsListener() {
			@Override
			public void onEventDispatch(int code, Intent data) {
				// Only the two init codes are mapped, to 11 and -11; any other code reaching this
				// listener is dropped.
				if (code == LorrevioSDK.INIT_SUCCESS_CODE) {
					listener.poolSdkCallBack(11, "init success");
				} else if (code == LorrevioSDK.INIT_FAIL_CODE) {
					listener.poolSdkCallBack(-11, "init fail");
				}
			}
		});
	}

	public static void login(String custom, final PoolLoginListener listener) {
		LorrevioSDK.login(LorrevioSDK.LOGIN_ACTION_CODE, new YouaiSDKEventsListener() {
			@Override
			public void onEventDispatch(int code, Intent data) {
				// Any code other than LOGIN_ACTION_CODE counts as a failure. The success branch
				// reads extras straight from data, so on success the SDK must pass an Intent.
				if (code == LorrevioSDK.LOGIN_ACTION_CODE) {
					PoolLoginInfo info = new PoolLoginInfo();
					info.setOpenID(data.getStringExtra("open_id"));
					info.setTimestamp(data.getStringExtra("timestamp"));
					info.setServerSign(data.getStringExtra("token"));
					// The user type is the SDK's static channelId at the time of the callback, not
					// a value from the Intent.
					info.setUserType(LorrevioSDK.channelId);
					listener.onLoginSuccess(info);
				} else {
					listener.onLoginFailed(errorMessage(code, data));
				}
			}
		}, activity);
	}

	public static void submitRoleData(PoolRoleInfo info, PoolRoleListener listener) {
		if ("1".equals(info.getCallType())) {
			LorrevioSDK.loginServerLog(info.getServerID(), info.getRoleID(), info.getRoleName(), info.getRoleLevel());
		} else if ("2".equals(info.getCallType())) {
			LorrevioSDK.createRoleLog(info.getRoleID(), info.getRoleName());
		} else if ("3".equals(info.getCallType())) {
			LorrevioSDK.rolelevelLog(info.getRoleID(), info.getRoleName(), info.getRoleLevel());
		}
		// Called for every call type, right after the synchronous log call, without any result
		// from the SDK.
		listener.onRoleDataSuccess(info.getCustom());
	}

	public static void pay(PoolPayInfo info, final PoolPayListener listener) {
		final String custom = info.getCustom();
		// Example: amount "6.5" with exchange "10" gives 65.0, which rounds to 65 coins; amount
		// "0.99" with exchange "10" gives 9.9, which rounds to 10.
		double money = Double.parseDouble(info.getAmount());
		int coins = (int) Math.round(money * Double.parseDouble(info.getExchange()));
		LorrevioSDK.pay(LorrevioSDK.PAY_ACTION_CODE, info.getServerID(), info.getServerName(), info.getRoleName(), coins, money, custom,
				new YouaiSDKEventsListener() {
					@Override
					public void onEventDispatch(int code, Intent data) {
						// Success needs the pay code and no err_msg extra. A pay code with
						// err_msg, or an exit or error code, is a failure. Any other code reaches
						// neither callback.
						if (code == LorrevioSDK.PAY_ACTION_CODE && (data == null || data.getStringExtra("err_msg") == null)) {
							listener.onPaySuccess(custom);
						} else if (code == LorrevioSDK.PAY_ACTION_CODE || code == LorrevioSDK.EXIT_ACTION_CODE
								|| code == LorrevioSDK.ERROR_ACTION_CODE) {
							listener.onPayFailed(custom, errorMessage(code, data));
						}
					}
				}, activity);
	}

	/**
	 * Returns true without checking anything, so callers always offer the center.
	 */
	public static boolean hasChannelCenter() {
		return true;
	}

	public static void openChannelCenter() {
		LorrevioSDK.center(LorrevioSDK.CENTER_ACTION_CODE, new YouaiSDKEventsListener() {
			@Override
			public void onEventDispatch(int code, Intent data) {
				// the player switched account in the center
				if (code == LorrevioSDK.LOGIN_ACTION_CODE && logoutListener != null) {
					logoutListener.onLogoutSuccess();
				}
			}
		}, activity);
	}

	public static void setLogoutCallback(PoolLogoutListener listener) {
		logoutListener = listener;
	}

	/** The result's err_msg, or the code where there is none. */
	private static String errorMessage(int code, Intent data) {
		// Example: an err_msg of "network" gives "network"; with no Intent, or no extra, code -2
		// gives "-2".
		String message = data == null ? null : data.getStringExtra("err_msg");
		return message != null ? message : String.valueOf(code);
	}

	// LorrevioSDK has no lifecycle hooks: the channel layer only logs the events.

	public static void onStart() {
		PoolSdkLog.logInfo("onStart");
	}

	public static void onStop() {
		PoolSdkLog.logInfo("onStop");
	}

	public static void onDestroy() {
		PoolSdkLog.logInfo("onDestroy");
	}

	public static void onResume() {
		PoolSdkLog.logInfo("onResume");
	}

	public static void onPause() {
		PoolSdkLog.logInfo("onPause");
	}

	public static void onRestart() {
		PoolSdkLog.logInfo("onRestart");
	}

	public static void onNewIntent(Intent intent) {
		PoolSdkLog.logInfo("onNewIntent " + intent);
	}

	public static void onConfigurationChanged(Configuration newConfig) {
		PoolSdkLog.logInfo("onConfigurationChanged " + newConfig);
	}

	public static void onSaveInstanceState(Bundle outState) {
		PoolSdkLog.logInfo("onSaveInstanceState");
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState) {
		PoolSdkLog.logInfo("onRestoreInstanceState");
	}

	public static void onWindowFocusChanged(boolean hasFocus) {
		PoolSdkLog.logInfo("onWindowFocusChanged " + hasFocus);
	}
}

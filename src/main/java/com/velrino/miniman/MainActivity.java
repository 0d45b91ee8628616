/*
 * Bridges a Unity game to the PoolSdkHelper SDK: the activity starts the SDK when created, and
 * static methods called from the game run login, role reporting, payment, the channel center and
 * logout, sending results back to the Unity object "GameManager" through UnitySendMessage. The
 * static isSdkInit flag is set only by the init callback and gates ShowLogin, so login can only
 * start after a successful init. Each lifecycle override calls the superclass first and then
 * passes the same event to PoolSdkHelper.
 */
package com.velrino.miniman;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.gzyouai.fengniao.sdk.framework.PoolLoginInfo;
import com.gzyouai.fengniao.sdk.framework.PoolLoginListener;
import com.gzyouai.fengniao.sdk.framework.PoolLogoutListener;
import com.gzyouai.fengniao.sdk.framework.PoolPayInfo;
import com.gzyouai.fengniao.sdk.framework.PoolPayListener;
import com.gzyouai.fengniao.sdk.framework.PoolRoleInfo;
import com.gzyouai.fengniao.sdk.framework.PoolRoleListener;
import com.gzyouai.fengniao.sdk.framework.PoolSDKCallBackListener;
import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.gzyouai.fengniao.sdk.framework.PoolSdkLog;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends UnityPlayerActivity {
	
	/**
	 * Static so the static entry points can read it; false until the init callback reports code
	 * 11, and set back to false on code -11.
	 */
	public static boolean isSdkInit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		System.out.println("MainActivity onCreate!!!!");

			PoolSdkHelper.init(this, new PoolSDKCallBackListener() {

				@Override
				public void poolSdkCallBack(int code, String msg) {
					System.out.println("MainActivity poolSdkCallBack!!!!");
					PoolSdkLog.logInfo("callback: code:" + code + "msg:" + msg);
					// Any code other than 11 or -11 is only logged: isSdkInit keeps its value and
					// the game gets no SdkInit message.
					switch (code) {
					case 11:
						PoolSdkLog.logInfo("游戏中POOLSDK_INIT_SUCCESS");
						isSdkInit = true;
						// UnitySendMessage takes an object name, a method name and one string
						// argument, so the game side receives "true" here or "fail" below.
						UnityPlayer.UnitySendMessage("GameManager", "SdkInit","true");				
						break;
					case -11:
						isSdkInit = false;
						UnityPlayer.UnitySendMessage("GameManager", "SdkInit","fail");	
						break;
					}

				}
			});
	}
	
	public static void ShowLogin()
	{		
		// When init has not succeeded, no login is attempted and the game gets only a log message,
		// never a login failure.
		if(!isSdkInit)
		{
			UnityPlayer.UnitySendMessage("GameManager", "UnityLogMsg","SDK is not init!!!!");	
			System.out.println(" SDK is not init!!!!");
		}
		else
		{
			PoolSdkHelper.login("登录自定义字段", new PoolLoginListener() {

				@Override
				public void onLoginSuccess(PoolLoginInfo poolLoginInfo) {
					String userType = poolLoginInfo.getUserType();
					String timestamp = poolLoginInfo.getTimestamp();
					String serverSign = poolLoginInfo.getServerSign();
					String openId = poolLoginInfo.getOpenID();
					System.out.println("登录成功  userType = " + userType + "; timestamp = " + timestamp + "; openId = " + openId);
					
					 // userType and openId are joined with no separator, so userType "a" and
					 // openId "123" arrive as "a123".
					 UnityPlayer.UnitySendMessage("GameManager",
					 "SDKLogin",userType+openId);
					 UnityPlayer.UnitySendMessage("GameManager",
							 "SetSDKPlatform","yqexploiter");
					 
					 // Builds a query-string style text, e.g.
					 // "userType=a&openId=123&timestamp=t&serverSign=s"; the values are not
					 // escaped, so a value holding & or = would blur the fields.
					 UnityPlayer.UnitySendMessage("GameManager","SetSDKArgument","userType="+userType+"&"+"openId="+openId + "&"+"timestamp="+timestamp +"&"+"serverSign="+serverSign);
				}
	
				@Override
				public void onLoginFailed(String errorMsg) {
					UnityPlayer.UnitySendMessage("GameManager", "UnityLogMsg",errorMsg);	
					System.out.println("登录失败  = " + errorMsg);
				}
			});
		}
		
		 
	}
	/**
	 * Every argument arrives as a string from the game; roleCTime and _callType are parsed here,
	 * so non-numeric text throws before any data reaches the SDK.
	 */
	public static void SubmitRoleData(String roleID,String roleLevel,String roleSex,String roleName,String serverID,String serverName,String custom,String roleCTime,String partyName,String roleType,String vipLevel,String diamond,String moneyType,String _callType)
	{
		PoolRoleInfo poolRoleInfo = new PoolRoleInfo();
		poolRoleInfo.setRoleID(roleID);
		poolRoleInfo.setRoleLevel(roleLevel);
		poolRoleInfo.setRoleSex(roleSex);
		poolRoleInfo.setRoleName(roleName);
		poolRoleInfo.setServerID(serverID);
		poolRoleInfo.setServerName(serverName);
		poolRoleInfo.setCustom(custom);
		System.out.println("创角时间  = " + roleCTime+"____"+System.currentTimeMillis()/1000);
		// This throws NumberFormatException when roleCTime is not a whole number.
		poolRoleInfo.setRoleCTime(Long.parseLong(roleCTime));
		poolRoleInfo.setPartyName(partyName);
		poolRoleInfo.setRoleType(roleType);
		// Current Unix time in seconds by integer division, e.g. 1700000000123 ms gives
		// 1700000000.
		poolRoleInfo.setRoleChangeTime(System.currentTimeMillis()/1000);
		poolRoleInfo.setVipLevel(vipLevel);
		poolRoleInfo.setDiamond(diamond);
		poolRoleInfo.setMoneyType(moneyType);
		
		// game call type 1 -> "1", 2 -> "3", anything else -> "2"
		int callType = Integer.parseInt(_callType);
		if(callType == 1)
		{
			poolRoleInfo.setCallType("1");
		}
		else if(callType == 2)
		{
			poolRoleInfo.setCallType("3");
		}
		else
		{
			poolRoleInfo.setCallType("2");
		}
		
		// Only a success listener exists, so a failed submission sends nothing back to the game.
		PoolSdkHelper.submitRoleData(poolRoleInfo,new PoolRoleListener() {
			
			@Override
			public void onRoleDataSuccess(String paramCustom) {
				System.out.println("提交角色数据成功  = " +paramCustom);
				UnityPlayer.UnitySendMessage("GameManager", "UnityLogMsg","提交角色数据成功  = " +paramCustom);
			}
		});
	}
		
		 
		public static void Pay(String money,String serverID,String serverName,String roleID,String roleName,String roleLevel,String productID,String productName,String productDesc,String exchange,String custom)
		{
			PoolPayInfo poolPayInfo = new PoolPayInfo();
			poolPayInfo.setAmount(money);
			poolPayInfo.setServerID(serverID);
			poolPayInfo.setServerName(serverName);
			poolPayInfo.setRoleID(roleID);
			poolPayInfo.setRoleName(roleName);
			poolPayInfo.setRoleLevel(roleLevel);
			poolPayInfo.setProductID(productID);
			poolPayInfo.setProductName(productName);
			poolPayInfo.setProductDesc(productDesc);
			poolPayInfo.setExchange(exchange);
			poolPayInfo.setCustom(custom);
		
			// Success and failure both call the same IosBuySuccess method on the game side, told
			// apart only by the argument string.
			PoolSdkHelper.pay(poolPayInfo,new PoolPayListener() {
	
				@Override
				public void onPaySuccess(String paramCustom) {
					System.out.println("支付成功  = " +paramCustom);
					
					 UnityPlayer.UnitySendMessage("GameManager", "IosBuySuccess","支付成功");	
				}
	
				@Override
				public void onPayFailed(String paramCustom, String errorMsg) {
					System.out.println("支付失败  = " +paramCustom + "; errorMsg = " + errorMsg);
					
					 UnityPlayer.UnitySendMessage("GameManager", "IosBuySuccess","支付失败");	
				}
			});
		}
		
		public static boolean HasChannelCenter()
		{
			return PoolSdkHelper.hasChannelCenter();
		}
		
		public static void OpenChannelCenter() 
		{
			// Makes OpenChannelCenter do nothing when the channel reports no center.
			if(HasChannelCenter()) {
				PoolSdkHelper.openChannelCenter();
			}
		}

		 
		 
		public static void Logout() {
			// Only registers a callback and does not log out by itself; after a logout succeeds it
			// reopens login through ShowLogin, which checks isSdkInit again.
			PoolSdkHelper.setLogoutCallback(new PoolLogoutListener() {
				@Override
				public void onLogoutSuccess() {
					ShowLogin();
					UnityPlayer.UnitySendMessage("GameManager", "UnityLogMsg","游戏中logoutSuccess");	
					PoolSdkLog.logInfo("游戏中logoutSuccess");
				}
			});

		}
	/**
	 * Empty, so calling it has no effect.
	 */
	public void GameExit() {
	}

	@Override
	public void onStart() {
		super.onStart();
		PoolSdkHelper.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		PoolSdkHelper.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PoolSdkHelper.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		PoolSdkHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		PoolSdkHelper.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		PoolSdkHelper.onRestart();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PoolSdkHelper.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		PoolSdkHelper.onConfigurationChanged(newConfig);
	}

	/**
	 * The Bundle given to onSaveInstanceState is the one Android later passes to
	 * onRestoreInstanceState, so the SDK sees the same bundle on both sides.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		PoolSdkHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		PoolSdkHelper.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		PoolSdkHelper.onWindowFocusChanged(hasFocus);
	}

}

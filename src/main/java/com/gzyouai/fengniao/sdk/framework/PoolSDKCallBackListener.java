package com.gzyouai.fengniao.sdk.framework;

/**
 * Hears the SDK's init: code 11 when it succeeded, -11 when it failed.
 */
public interface PoolSDKCallBackListener {

	/**
	 * Any other SDK event during init is not passed on.
	 */
	void poolSdkCallBack(int code, String msg);
}

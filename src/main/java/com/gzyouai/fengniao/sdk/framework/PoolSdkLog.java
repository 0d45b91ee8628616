/*
 * Writes info messages to logcat under the PoolSdk tag.
 */
package com.gzyouai.fengniao.sdk.framework;

import android.util.Log;

public class PoolSdkLog {

	public static final String TAG = "PoolSdk";

	public static void logInfo(String msg) {
		Log.i(TAG, msg);
	}
}

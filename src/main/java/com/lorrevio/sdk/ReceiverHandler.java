/*
 * Wraps a BroadcastReceiver so subclasses can reach it through getReceiver and handle its
 * broadcasts by overriding onReceive, which does nothing by default.
 */
package com.lorrevio.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 实现广播接收者监听此接收
 * 
 */
public abstract class ReceiverHandler {

	private static final String TAG = ReceiverHandler.class.getSimpleName();
	private BroadcastReceiver mReceiver = null;
	public ReceiverHandler(final BroadcastReceiver receiver) {
		mReceiver = receiver;
	}

	protected BroadcastReceiver getReceiver() {
		return mReceiver;
	}

	/**
	 * 由广播接收者来调用
	 * 
	 * @param context
	 * @param intent
	 */
	public void onReceive(Context context, Intent intent) {
		
	}
}

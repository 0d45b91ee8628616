/*
 * Tracks every started HTTP callback in a static list so that all pending requests can be flagged
 * as cancelled at once. onStart logs the URL and registers the instance, while onCancelled,
 * onSuccess and onFailure unregister it. cancelAll only sets each instance's flag and empties the
 * list, and subclasses read the flag through hasCancel.
 */
package com.lorrevio.sdk;

import com.lorrevio.xutils.exception.HttpException;
import com.lorrevio.xutils.http.ResponseInfo;
import com.lorrevio.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class RequestCallBackInfo extends RequestCallBack<String> {

	/**
	 * Shared by all instances. It holds each callback from onStart until completion or
	 * cancellation.
	 */
	private static ArrayList<RequestCallBackInfo> mList = new ArrayList<RequestCallBackInfo>();
	private boolean isCancelCurrent = false;

	public static void cancelAll() {
		for (RequestCallBackInfo obj : mList) {
			if (obj != null) {
				obj.cancel();
			}
		}
		mList.clear();
	}

	/**
	 * Only sets a flag, which subclasses can check through hasCancel.
	 */
	public void cancel() {
		isCancelCurrent = true;
	}

	protected boolean hasCancel() {
		return isCancelCurrent;
	}

	private static void add(RequestCallBackInfo obj) {
		try {
			if (obj != null && !mList.contains(obj)) {
				mList.add(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void remove(RequestCallBackInfo obj) {
		try {
			if (obj != null && mList.contains(obj)) {
				mList.remove(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void log(String tag, ResponseInfo<String> responseInfo) {
		LogUtil.i("", "req result " + tag + ": \n" + responseInfo.result);
	}

	public void log(String tag, HttpException error, String msg) {
		LogUtil.i("", "req fail " + tag + ": \n" + msg);
		error.printStackTrace();
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.i("", "req: \n" + LorrevioSDK.withoutParams(getRequestUrl()));
		add(this);
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		remove(this);
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// Subclasses that override onSuccess or onFailure should call super so the instance leaves
		// the list.
		remove(this);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		remove(this);
	}
}

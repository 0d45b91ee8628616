/*
 * Gets the result of a payment; each call carries the order's custom string back.
 */
package com.gzyouai.fengniao.sdk.framework;

public interface PoolPayListener {

	void onPaySuccess(String paramCustom);

	void onPayFailed(String paramCustom, String errorMsg);
}

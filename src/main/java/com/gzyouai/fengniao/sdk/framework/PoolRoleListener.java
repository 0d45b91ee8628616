/*
 * Called after role data is submitted, with the info's custom string.
 */
package com.gzyouai.fengniao.sdk.framework;

public interface PoolRoleListener {

	void onRoleDataSuccess(String paramCustom);
}

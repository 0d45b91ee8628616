package com.gzyouai.fengniao.sdk.framework;

/**
 * Hears that the player left the account, when the account is switched in the channel center.
 */
public interface PoolLogoutListener {

	/**
	 * Called from openChannelCenter's listener, and only once set through setLogoutCallback.
	 */
	void onLogoutSuccess();
}

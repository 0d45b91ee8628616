package com.gzyouai.fengniao.sdk.framework;

/**
 * The player who logged in: the channel's user type, the open id, and the server's sign and
 * timestamp of the login.
 */
public class PoolLoginInfo {

	/**
	 * PoolSdkHelper.login sets userType from LorrevioSDK.channelId, and the rest from the result's
	 * open_id, timestamp and token extras, kept unparsed.
	 */
	private String userType;
	private String openID;
	private String timestamp;
	private String serverSign;

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getOpenID() {
		return openID;
	}

	public void setOpenID(String openID) {
		this.openID = openID;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getServerSign() {
		return serverSign;
	}

	public void setServerSign(String serverSign) {
		this.serverSign = serverSign;
	}
}

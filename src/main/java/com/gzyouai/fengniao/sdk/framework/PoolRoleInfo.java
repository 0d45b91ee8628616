/*
 * Carries role data that PoolSdkHelper.submitRoleData forwards to the SDK, choosing the log call
 * by callType. Which fields are sent depends on that type. Entering a server sends server ID, role
 * ID, name and level. Creating a role sends ID and name, and a level-up sends ID, name and level.
 */
package com.gzyouai.fengniao.sdk.framework;

/**
 * The game's role data; the call type tells what happened: "1" entered a server, "2" created the role, "3" levelled up.
 */
public class PoolRoleInfo {

	private String roleID;
	private String roleLevel;
	private String roleSex;
	private String roleName;
	private String serverID;
	private String serverName;
	/**
	 * Returned unchanged to PoolRoleListener.onRoleDataSuccess after the submit, whatever the call
	 * type was.
	 */
	private String custom;
	private long roleCTime;
	private long roleChangeTime;
	private String partyName;
	private String roleType;
	private String vipLevel;
	private String diamond;
	private String moneyType;
	/**
	 * Compared with equals against "1", "2" and "3" exactly. Any other value, null included, sends
	 * no SDK log, but the listener is still called.
	 */
	private String callType;

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleSex(String roleSex) {
		this.roleSex = roleSex;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getCustom() {
		return custom;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public void setRoleCTime(long roleCTime) {
		this.roleCTime = roleCTime;
	}

	public void setRoleChangeTime(long roleChangeTime) {
		this.roleChangeTime = roleChangeTime;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setDiamond(String diamond) {
		this.diamond = diamond;
	}

	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}

	public String getCallType() {
		return callType;
	}

	public void setCallType(String callType) {
		this.callType = callType;
	}
}

/*
 * Holds one order that PoolSdkHelper.pay reads. Every field is a string, so amount and exchange
 * must be decimal text that parses there. Otherwise pay throws before it reaches the SDK.
 */
package com.gzyouai.fengniao.sdk.framework;

/**
 * An order: amount is the money to pay, exchange the game coins for one unit of money, custom the game's callback info.
 */
public class PoolPayInfo {

	/**
	 * Parsed with Double.parseDouble in pay, so "6" or "6.00" both work; null throws
	 * NullPointerException and non-numeric text throws NumberFormatException.
	 */
	private String amount;
	private String serverID;
	private String serverName;
	private String roleID;
	private String roleName;
	private String roleLevel;
	private String productID;
	private String productName;
	private String productDesc;
	/**
	 * Multiplied by amount and rounded to whole coins in pay: amount "6" with exchange "10" gives
	 * 60 coins.
	 */
	private String exchange;
	/**
	 * Passed back to PoolPayListener on success and on failure, so the game can match the result
	 * to this order.
	 */
	private String custom;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public String getCustom() {
		return custom;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}
}

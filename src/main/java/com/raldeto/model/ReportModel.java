/*
 * Holds one snapshot of a player's role and server state for reporting, as a mutable bean whose
 * setters store values unchanged and whose getters return them. Unlike the payment model, it keeps
 * some fields as numbers: server id, money, VIP level and submit type are ints, and the two times
 * are longs. All of these default to 0, so an unset value cannot be told apart from a real zero.
 */
package com.raldeto.model;

public class ReportModel {
	/**
	 * An int here, while the payment model holds the server id as a String, so moving data between
	 * the two needs a conversion that can fail on non-numeric text.
	 */
	private int serverId;
	private String serverName;
	private String playerId;
	private String playerName;
	private String playerLevel;
	private String partyName;//公会、团体
	private String roleSex;
	private String roleType;
	/**
	 * Longs with no unit fixed by this class; both read 0 until set.
	 */
	private long createRoleTime;
	private long upgradeTime;
	private int money;//玩家身上拥有游戏币数量
	private int vipLevel;//玩家VIP等级，数值类型
	private String ext;
	private String moneyType;//游戏币类型，如：金币、钻石
	private int submitType;
	
	public long getCreateRoleTime() {
		return createRoleTime;
	}
	public String getExt() {
		return ext;
	}
	public int getMoney() {
		return money;
	}
	public String getMoneyType() {
		return moneyType;
	}
	public String getPartyName() {
		return partyName;
	}
	public String getPlayerId() {
		return playerId;
	}
	public String getPlayerLevel() {
		return playerLevel;
	}
	public String getPlayerName() {
		return playerName;
	}
	public String getRoleSex() {
		return roleSex;
	}
	public String getRoleType() {
		return roleType;
	}
	public int getServerId() {
		return serverId;
	}
	public String getServerName() {
		return serverName;
	}
	public int getSubmitType() {
		return submitType;
	}
	public long getUpgradeTime() {
		return upgradeTime;
	}
	public int getVipLevel() {
		return vipLevel;
	}
	public void setCreateRoleTime(long createRoleTime) {
		this.createRoleTime = createRoleTime;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}
	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}
	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}
	public void setPlayerLevel(String playerLevel) {
		this.playerLevel = playerLevel;
	}
	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}
	public void setRoleSex(String roleSex) {
		this.roleSex = roleSex;
	}
	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}
	public void setServerId(int serverId) {
		this.serverId = serverId;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public void setSubmitType(int submitType) {
		this.submitType = submitType;
	}
	public void setUpgradeTime(long upgradeTime) {
		this.upgradeTime = upgradeTime;
	}
	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}
	
	
		
}

/*
 * Holds one role report the game passes to submitExtraData: dataType selects the event, and the
 * other fields describe the role, its server and its standing. Values are stored as given with no
 * checks, so ids, levels and counts hold whatever the caller sets.
 */
package com.raldeto.sdk;

/**
 * The role data the game reports (dataType tells which event: the pool plugin submits 2, 3 and 4).
 */
public class UserExtraData {

	private int dataType;
	private String roleID;
	private String roleName;
	/**
	 * The level is text, while vipLevel and diamond are ints that read 0 when never set.
	 */
	private String roleLevel;
	private String roleSex;
	private String roleType;
	/**
	 * A numeric server id, unlike the string serverId in PayParams; it reads 0 when never set.
	 */
	private int serverID;
	private String serverName;
	/**
	 * registTime and changeTime are longs that read 0 when unset; no unit is fixed here.
	 */
	private long registTime;
	private long changeTime;
	/**
	 * Free text carried with the report and returned unchanged.
	 */
	private String custom;
	private String partyName;
	private int vipLevel;
	private int diamond;
	/**
	 * Kept as text; no set of allowed values is checked here.
	 */
	private String moneyType;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getRoleID() {
		return roleID;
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

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getRoleSex() {
		return roleSex;
	}

	public void setRoleSex(String roleSex) {
		this.roleSex = roleSex;
	}

	public String getRoleType() {
		return roleType;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public long getRegistTime() {
		return registTime;
	}

	public void setRegistTime(long registTime) {
		this.registTime = registTime;
	}

	public long getChangeTime() {
		return changeTime;
	}

	public void setChangeTime(long changeTime) {
		this.changeTime = changeTime;
	}

	public String getCustom() {
		return custom;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public int getDiamond() {
		return diamond;
	}

	public void setDiamond(int diamond) {
		this.diamond = diamond;
	}

	public String getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}

}

/*
 * A mutable bean carrying a role snapshot: identity, server, level, two times, and extras such as
 * party, VIP level and currency. Most fields are strings filled through setters; only callType and
 * serverName can be read back here.
 */
package com.alvador.fengniao.sdk.framework;

/**
 * The role data the pool SDK submits to the channel; callType tells the event (1, 2 or 3).
 */
public class PoolRoleInfo {
    /**
     * A String with no check, so any text is accepted, not only the three event values.
     */
    private String callType;
    private String roleID;
    private String roleLevel;
    private String roleName;
    private String serverID;
    private String serverName;
    /**
     * The two times are primitive longs, so an unset time reads as 0 rather than null, unlike the
     * string fields.
     */
    private long roleCTime;
    private long roleChangeTime;
    private String custom;
    /**
     * Even numeric-looking extras such as vipLevel and diamond are held as unparsed strings.
     */
    private String roleSex;
    private String partyName;
    private String roleType;
    private String vipLevel;
    private String diamond;
    private String moneyType;

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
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

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setRoleChangeTime(long roleChangeTime) {
        this.roleChangeTime = roleChangeTime;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setRoleSex(String roleSex) {
        this.roleSex = roleSex;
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
}

/*
 * A mutable bean describing one purchase: amount, server, role, product, exchange and a custom
 * field, all strings set one by one. Only amount, serverName and productName have getters here;
 * the other fields can be set but not read back through this class.
 */
package com.alvador.fengniao.sdk.framework;

/**
 * One purchase as the pool SDK hands it to the channel.
 */
public class PoolPayInfo {
    /**
     * Stored as text; no numeric check or unit conversion happens here.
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
    private String exchange;
    /**
     * Passed through as given; nothing here interprets it.
     */
    private String custom;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }
}

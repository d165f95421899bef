/*
 * A plain bean for a channel login result: user type, openID, timestamp and serverSign, all kept
 * as strings, each with a getter and a setter and no checks.
 */
package com.alvador.fengniao.sdk.framework;

/**
 * A channel login as the pool SDK hands it over.
 */
public class PoolLoginInfo {
    private String userType;
    private String openID;
    /**
     * Kept as a String; nothing here parses or validates it.
     */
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

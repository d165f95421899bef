/*
 * A mutable account record whose public fields have matching setters, so callers may assign them
 * directly or through a setter; nothing is validated.
 */
package com.bravitor.account.listener;

/**
 * The account a login or switch reports.
 */
public class YDAccountModel {
    public String uid;
    public String accountName;
    public String phoneNumber;
    public String password;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

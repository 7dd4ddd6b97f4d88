/*
 * Holds one SDK account as LoginPresenter builds it after a successful login and hands it to
 * SdkManager.remember. The password field keeps whatever the caller passed: the password hash on
 * account login, the caller's value on auto-login, and empty text on mobile login.
 */
package com.wx.sdk.model;

/**
 * SDK账号
 */
public class UserEntity {
    private String uid;
    private String account;
    private String password;
    private String sessionid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
}

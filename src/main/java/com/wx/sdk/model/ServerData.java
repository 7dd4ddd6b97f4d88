/*
 * Bundles the account built after a login request with its infant flag; LoginPresenter puts ""
 * into infant when the response has no infant entry, which gives the third state.
 */
package com.wx.sdk.model;

/**
 * 登录接口返回的数据；infant 为 "1" 未成年，"0" 成年，"" 未知
 */
public class ServerData {
    private UserEntity userEntity;
    private String infant;

    public UserEntity getUserEntity() {
        return userEntity;
    }

    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
    }

    public String getInfant() {
        return infant;
    }

    public void setInfant(String infant) {
        this.infant = infant;
    }
}

/*
 * Receives the logged-in user, a failure message, or the signal to hand login off.
 */
package com.wx.sdk.callback;

import com.wx.sdk.model.UserEntity;

/**
 * SDK登录回调；onChannelLogin 表示登录交给渠道
 */
public interface PLoginListener {
    void onLoginSuccess(UserEntity user);
    void onLoginFailure(String msg);
    void onChannelLogin();
}

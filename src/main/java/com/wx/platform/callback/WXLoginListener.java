/*
 * Login outcome: the signed-in WXUser, or a failure message.
 */
package com.wx.platform.callback;

import com.wx.platform.model.WXUser;

/**
 * 登录结果回调
 */
public interface WXLoginListener {
    void onLoginSuccess(WXUser user);
    void onLoginFailure(String msg);
}

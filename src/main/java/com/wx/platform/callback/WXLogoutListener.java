/*
 * Logout outcome: success with no data, or a failure message.
 */
package com.wx.platform.callback;

/**
 * 登出结果回调
 */
public interface WXLogoutListener {
    void onLogoutSuccess();
    void onLogoutFailure(String msg);
}

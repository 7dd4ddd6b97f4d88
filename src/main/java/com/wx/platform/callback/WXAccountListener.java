/*
 * Signalled when the current account has been logged out, with no details attached.
 */
package com.wx.platform.callback;

/**
 * 账号被登出时的回调
 */
public interface WXAccountListener {
    void onAccountLogout();
}

/*
 * Either success carrying the uid, or a cancel that carries no data.
 */
package com.wx.platform.callback;

/**
 * 实名认证结果回调
 */
public interface WXAuthenticateCallListener {
    void onAuthenticationSucceed(String uid);
    void onAuthenticationCancel();
}

/*
 * Reports a real-name check: success with the server's uid, or a cancel.
 */
package com.wx.sdk.callback;

/**
 * 实名认证回调
 */
public interface PAuthenticationCallListener {
    void onAuthenticationSucceed(String uid);
    void onAuthenticationCancel();
}

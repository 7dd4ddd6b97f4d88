/*
 * Reports a mobile binding: success with the number BindMobileDialog bound, or a failure message.
 */
package com.wx.sdk.callback;

/**
 * 绑定手机回调
 */
public interface PBindCallListener {
    void onBindSucceed(String account);
    void onBindFailure(String msg);
}

/*
 * Bind outcome: the bound account on success, or a failure message.
 */
package com.wx.platform.callback;

/**
 * 绑定手机结果回调
 */
public interface WXBindCallListener {
    void onBindSucceed(String account);
    void onBindFailure(String msg);
}

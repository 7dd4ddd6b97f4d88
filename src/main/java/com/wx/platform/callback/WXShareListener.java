/*
 * Success only, with a message; this interface has no failure callback.
 */
package com.wx.platform.callback;

/**
 * 分享结果回调
 */
public interface WXShareListener {
    void onShareSuccess(String msg);
}

/*
 * Three outcomes: onExitSuccess, onGameExit, or onExitFailure with a message.
 */
package com.wx.platform.callback;

/**
 * 退出结果回调
 */
public interface WXExitListener {
    void onExitSuccess();
    void onGameExit();
    void onExitFailure(String msg);
}

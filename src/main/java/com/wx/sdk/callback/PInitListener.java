/*
 * Reports the outcome of SDK initialization, each with a message for the game.
 */
package com.wx.sdk.callback;

/**
 * SDK初始化回调
 */
public interface PInitListener {
    void onInitSuccess(String msg);
    void onInitFailure(String msg);
}

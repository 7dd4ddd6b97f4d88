/*
 * Init outcome: success with no data, or a failure message; ExampleGameActivity starts login only
 * on success.
 */
package com.wx.platform.callback;

/**
 * 初始化结果回调
 */
public interface WXInitListener {
    void onInitSuccess();
    void onInitFailure(String msg);
}

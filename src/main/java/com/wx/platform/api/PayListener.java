/*
 * Receives the body of a 2xx GET, or a bare failure that carries no reason.
 */
package com.wx.platform.api;

/**
 * GET请求结果回调
 */
public interface PayListener {
    void onSuccess(String body);
    void onFailure();
}

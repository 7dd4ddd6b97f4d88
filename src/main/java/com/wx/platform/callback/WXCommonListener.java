/*
 * Generic outcome: a typed result on success, or a failure message.
 */
package com.wx.platform.callback;

/**
 * 通用结果回调
 */
public interface WXCommonListener<T> {
    void onSuccess(T result);
    void onFailure(String msg);
}

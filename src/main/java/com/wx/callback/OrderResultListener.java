/*
 * Outcome of an order request: a result string on success, or a message on failure.
 */
package com.wx.callback;

/**
 * 订单请求结果回调
 */
public interface OrderResultListener {
    void onSuccess(String result);
    void onFailure(String msg);
}

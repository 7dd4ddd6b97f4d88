/*
 * Pay outcome keyed by order ID; on failure the message comes first, then the order ID.
 */
package com.wx.platform.callback;

/**
 * 支付结果回调
 */
public interface WXPayListener {
    void onPaySuccess(String orderId);
    void onPayFailure(String msg, String orderId);
}

/*
 * Outcome of the pay-method dialog: paid, failed with a message, or handed back for the channel to
 * pay.
 */
package com.wx.pay;

/**
 * 支付方式选择后的结果回调
 */
public interface PayCallback {
    void onSuccess();
    void onFailure(String msg);
    void onChannelPay();
}

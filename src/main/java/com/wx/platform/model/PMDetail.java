/*
 * One pay method offered by the server: paytype decides how it is handled, and desc is the text
 * shown in the pay-method list.
 */
package com.wx.platform.model;

/**
 * 服务器下单返回的支付方式
 */
public class PMDetail {
    /**
     * Compared as a string; OrderPayer handles "6" by calling onChannelPay.
     */
    private String paytype;
    private String desc;

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

package com.wx.sdk.base;

/**
 * SDK界面的公共类型
 */
public interface BaseView {
}

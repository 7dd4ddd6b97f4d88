/*
 * Account switch outcome: the new WXUser, or a failure message.
 */
package com.wx.platform.callback;

import com.wx.platform.model.WXUser;

/**
 * 切换账号结果回调
 */
public interface WXSwitchListener {
    void onSwitchSuccess(WXUser user);
    void onSwitchFailure(String msg);
}

/*
 * Hands over the WXUser to be verified; this interface has no result method.
 */
package com.wx.platform.callback;

import com.wx.platform.model.WXUser;

/**
 * 渠道用户需要实名认证时的回调
 */
public interface WXUserCallBackListener {
    void authenticate(WXUser user);
}

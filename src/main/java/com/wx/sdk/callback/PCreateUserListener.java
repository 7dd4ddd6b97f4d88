/*
 * Reports channel user creation: success with six response fields, or a failure message.
 */
package com.wx.sdk.callback;

/**
 * 渠道用户创建回调
 */
public interface PCreateUserListener {
    void onCreateSuccess(String officialId, String channelUserName, String session, String channelId, String channelName, String idcard);
    void onCreateFailure(String msg);
}

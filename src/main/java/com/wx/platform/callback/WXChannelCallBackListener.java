/*
 * Channel request outcome: a string map of data on success, or a failure message.
 */
package com.wx.platform.callback;

import java.util.Map;

/**
 * 渠道请求结果回调
 */
public interface WXChannelCallBackListener {
    void onSuccess(Map<String, String> data);
    void onFailure(String msg);
}

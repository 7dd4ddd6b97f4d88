/*
 * Order outcome: the offered pay methods as PMDetail entries, or a failure message.
 */
package com.wx.platform.callback;

import com.wx.platform.model.PMDetail;

import java.util.List;

/**
 * 下单结果回调
 */
public interface WXOrderCallBackListener {
    void orderSuccess(List<PMDetail> pmDetails);
    void orderFailure(String msg);
}

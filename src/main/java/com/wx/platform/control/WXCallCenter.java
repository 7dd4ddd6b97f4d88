/*
 * Gives the app one shared entry point that forwards login verification, payment reports, channel
 * order and user queries, and order checks to the static methods of SdkApi. It keeps no state of
 * its own, and each method passes its arguments through unchanged.
 */
package com.wx.platform.control;

import android.app.Activity;

import com.wx.platform.api.SdkApi;
import com.wx.platform.callback.WXChannelCallBackListener;
import com.wx.platform.callback.WXCommonListener;

import java.util.Map;

/**
 * * 上层应用调用控制类
 */

public class WXCallCenter {

    private static WXCallCenter instance = null;

    private WXCallCenter() {
    }


    public static WXCallCenter getInstance() {

        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (null == instance) {
            synchronized (WXCallCenter.class) {
                if (null == instance) {
                    instance = new WXCallCenter();
                }
            }
        }
        return instance;
    }




    /**
     * 当前用户资料初始化完成
     * 与服务器进行session验证
     *
     * @param uid       用户Id
     */
    public void onLoginVerification(String uid, String sessionId, String other) {
        SdkApi.verifySession(uid, sessionId, other);
    }

    /**
     * 支付成功上报
     */
    public void onPaySucceed(String orderId) {
        SdkApi.reportPaySuccess(orderId);
    }

    /**
     * 获取cp下单请求
     */
    public void onChannelOrderRequest(Activity activity, Map<String,String> params, WXChannelCallBackListener listener){
        SdkApi.queryChannelOther(activity,params,listener);
    }

    /**
     * 获取渠道用户请求
     */
    public void onChannelUserRequest(Map<String,String> params,WXChannelCallBackListener listener){
        SdkApi.queryChannelUserInfo(params,listener);
    }

    /**
     * 获取应用宝sigin
     */
    public void onCheckYYBRequest(String url,WXCommonListener<String> listener) {
        // Despite the method's name, the url goes to SdkApi.reportPayBack, and its String result
        // arrives through the listener.
        SdkApi.reportPayBack(url, listener);
    }

    /**
     * 获取渠道查询订单
     */
    public void onChannelCheckOrderRequest(String orderId, WXChannelCallBackListener listener) {
        // The listener gets the order check result from SdkApi; nothing is returned here.
        SdkApi.checkOrder(orderId,listener);
    }
}

/*
 * Channel implementation that makes no calls to a channel SDK of its own. Init and logout report
 * success to WXControlCenter at once. Login and account switch both sign in as the device's
 * ANDROID_ID. Payment goes through OrderPayer.payOrder, and its outcome becomes a WXControlCenter
 * pay callback carrying the game's order ID.
 */
package com.wx.channel;

import android.app.Activity;

import com.wx.callback.OrderResultListener;
import com.wx.common.tools.DeviceTools;
import com.wx.common.tools.LogTools;
import com.wx.pay.OrderPayer;
import com.wx.platform.abs.IChannel;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;

import java.util.HashMap;

/**
 * 本包的渠道(116)。渠道自己的登录就是本设备的用户，渠道支付走平台的订单
 */
public class Channel extends IChannel {
    private static final String TAG = "Channel";

    @Override
    public void init(Activity activity, WXSetting setting) {
        LogTools.e(TAG, "init " + setting.getChannelId());
        WXControlCenter.getInstance().onInitSuccess();
    }

    @Override
    public void login(Activity activity) {
        LogTools.e(TAG, "login");
        // The device ID is the only identity passed in; on a device with no ANDROID_ID it is an
        // empty string.
        onLoginNew(DeviceTools.getDeviceId(activity), null, new HashMap<String, String>(), null);
    }

    @Override
    public void logout(Activity activity) {
        LogTools.e(TAG, "logout");
        WXControlCenter.getInstance().onLogoutSuccess();
    }

    @Override
    public void switchAccount(Activity activity) {
        LogTools.e(TAG, "switchAccount");
        // Login depends only on the device, so switching yields the same user again.
        login(activity);
    }

    @Override
    public void pay(final Activity activity, final WXPayInfo payInfo) {
        LogTools.e(TAG, "pay " + payInfo.getOrderId());
        // The result string from the order check is dropped. Success and failure are both reported
        // with payInfo's own order ID, not the pay order ID that getPayOrder produces.
        OrderPayer.getInstance().payOrder(activity, payInfo.getOrderId(), "6", new OrderResultListener() {
            @Override
            public void onSuccess(String result) {
                WXControlCenter.getInstance().onPaySuccess(payInfo.getOrderId());
            }

            @Override
            public void onFailure(String msg) {
                WXControlCenter.getInstance().onPayFailure(msg, payInfo.getOrderId());
            }
        });
    }

    @Override
    public void submitRoleData(Activity activity, SubmitData submitData) {
        // 本渠道没有自己的角色数据要上报
        LogTools.e(TAG, "submitRoleData " + submitData.getTypeId());
    }
}

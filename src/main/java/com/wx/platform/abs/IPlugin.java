/*
 * Abstract contract for a channel. It covers the operations the game calls (init, login, logout,
 * account switch, pay, role data submission, exit) and the hooks channel code calls after its own
 * login or payment finishes. IChannel supplies the hook half on top of WXControlCenter and WXSDK,
 * leaving the operations to the concrete channel.
 */
package com.wx.platform.abs;

import android.app.Activity;

import com.wx.platform.callback.WXUserCallBackListener;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;

import java.util.Map;

/**
 * 渠道通信类
 *
 */
public abstract class IPlugin {

    public abstract void init(Activity activity, WXSetting setting);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void switchAccount(Activity activity);

    public abstract void pay(Activity activity, WXPayInfo payInfo);

    /**
     * 提交角色数据
     *
     * @param activity
     * @param submitData 参数参见 {@link SubmitData}:
     */
    public abstract void submitRoleData(Activity activity, SubmitData submitData);


    public abstract void exit(Activity activity);

    /**
     * IChannel's version stores the id and name in static fields that payHandler later reads.
     */
    public abstract void setChannelProperty(String channel_id, String channel_name);

    /**
     * 登录成功回调，账号登录需要调用此方法给登录成功回调
     *
     * @param channel    渠道登录后返回的渠道标识
     * @param channel_name    渠道登录后返回的渠道用户名
     * @param sign 用户的会话
     * @param data       自定义扩展参数
     */
    public abstract void onWxLogin(String channel, String channel_name, String sign, Map<String, String> data);

    /**
     * Both login variants create the user through WXSDK; they differ in which id the resulting
     * user carries and which id goes into the uid entry.
     */
    public abstract void onLoginLow(String channel_id, String channel_name, Map<String, String> data, final WXUserCallBackListener listener);

    public abstract void onLoginNew(String channel_id, String channel_name, Map<String, String> data, WXUserCallBackListener listener);

    /**
     * 支付处理
     *
     * @param cp_order_id 订单id
     */
    public abstract void payHandler(String cp_order_id);
}

/*
 * Base channel logic that turns a channel login into a WXUser, hands it to WXControlCenter, and
 * records payments. getInstance loads the concrete channel class by reflection and caches it.
 * onWxLogin builds the user at once. onLoginLow and onLoginNew first register a
 * PCreateUserListener with WXSDK and then call createUser, so their user is built inside that
 * callback. The static identity fields are written by the login paths and read by payHandler, so a
 * payment is keyed to whichever login ran last.
 */
package com.wx.platform.abs;

import android.app.Activity;
import android.text.TextUtils;

import com.wx.common.tools.LogTools;
import com.wx.common.tools.SpTools;
import com.wx.platform.api.SdkApi;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXUserCallBackListener;
import com.wx.platform.control.SdkInitializer;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXUser;
import com.wx.platform.utils.UserBuilder;
import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PCreateUserListener;

import java.util.Map;

public abstract class IChannel extends IPlugin {

    /**
     * Set by each login path to the channel id it was given; being static, every instance sees the
     * value from the last login.
     */
    public static String channelId;
    /**
     * Written by setChannelProperty and read by payHandler as the first-pay key; in onLoginNew
     * outside low mode it holds the official id instead of the channel's own id.
     */
    public static String channel_id;
    public static String channel_name;

    /**
     * Stays null after a failed load, so the next getInstance call tries the reflective load
     * again.
     */
    private static IChannel instance = null;

    public static IChannel getInstance() {
        // Any failure prints the trace and returns null, so callers must handle a null channel.
        // Failures include an absent class, no public no-arg constructor, or a class that does not
        // extend IChannel.
        try {
          if (instance == null) {
            instance = (IChannel) Class.forName("com.wx.channel.Channel").getConstructor().newInstance();
          }
        } catch (Exception e) {
          e.printStackTrace();
          return null;
        }
        return instance;
      }

    @Override
    public void exit(Activity activity) {
        WXControlCenter.getInstance().onGameExit();

    }

    @Override
    public void setChannelProperty(String channel_id, String channel_name) {
        // The parameters shadow the static fields, so this.channel_id is what writes the shared
        // value.
        this.channel_id = channel_id;
        // An empty name falls back to a label built from the id, e.g. id 42 with a null name
        // stores 用户42.
        this.channel_name = TextUtils.isEmpty(channel_name) ? ("用户" + channel_id) : channel_name;
    }
        
    @Override
    public void onWxLogin(final String channel_id, String channel_name, String sign, final Map<String, String> data) {
        // Empty id or null data fails the login with a fixed message before any field is changed.
        if (TextUtils.isEmpty(channel_id) || data == null) {
            WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
            return;
        }
        setChannelProperty(channel_id, channel_name);
        channelId = channel_id;
        // The caller's map is modified in place, gaining a uid entry equal to the channel id.
        data.put("uid",channel_id);
        WXUser user = UserBuilder.buildUser(channel_id, channel_name, sign, "116","ExampleChannel", data);
        WXControlCenter.getInstance().onLoginSuccess(user);
    }

    @Override
    @Deprecated
    public void onLoginLow(final String channel_id, final String channel_name, final Map<String, String> data,
            final WXUserCallBackListener listener) {
        if (TextUtils.isEmpty(channel_id) || data == null) {
            WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
            return;
        }

        this.channelId = channel_id;
        this.setChannelProperty(channel_id, channel_name);

        // The callback builds the user from the channel id given here and ignores the officialId
        // the SDK returns.
        final PCreateUserListener wxCreateUserListener = new PCreateUserListener() {

            @Override
            public void onCreateSuccess(final String officialId, final String channelUserName, final String session, final String channelId, final String channelName, final String idcard) {

                data.put("uid", channel_id);
                final WXUser user = UserBuilder.buildUser(channel_id
                        , channelUserName, session, channelId, channelName, data);

                // A non-empty idcard sends the user through authentication, via the caller's
                // listener when given and authenticateUser otherwise; an empty idcard reports
                // login success at once.
                if (!TextUtils.isEmpty(idcard)) {
                    if (listener == null) {
                        authenticateUser(user);
                    } else {
                        listener.authenticate(user);
                    }
                } else {
                    WXControlCenter.getInstance().onLoginSuccess(user);
                }

            }

            @Override
            public void onCreateFailure(String resultMsg) {
                WXControlCenter.getInstance().onLoginFailure(resultMsg);
            }
        };

        // The listener is set before createUser so the SDK's result for this call can reach it.
        WXSDK.getInstance().setCreateUserListener(wxCreateUserListener);
        WXSDK.getInstance().createUser(channel_id, channel_name);

    }

    @Override
    public void onLoginNew(final String channel_id, final String channel_name, final Map<String, String> data,
                           final WXUserCallBackListener listener) {

        if (TextUtils.isEmpty(channel_id) || data == null) {
            WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
            return;
        }

        this.channelId = channel_id;
        PCreateUserListener wxCreateUserListener = new PCreateUserListener() {
            @Override
            public void onCreateSuccess(String officialId, String channelUserName, String session, String channelId, String channelName, String idcard) {

                // "low" 模式沿用渠道自身的 id，否则使用官方 id
                String local_channel_id = null;
                // Example: channel id c1 and official id 9001. With low true, the user id and the
                // channel_id field are c1; otherwise both are 9001 and the stored name is
                // channelUserName.
                if(WXControlCenter.getInstance().getWxSetting().getBoolean("low")){
                    local_channel_id = channel_id;
                    setChannelProperty(channel_id, channel_name);
                }else {
                    setChannelProperty(officialId,channelUserName);
                    local_channel_id = officialId;
                }
                // Unlike onLoginLow, uid is the official id in both modes.
                data.put("uid", officialId);

                final WXUser user = UserBuilder.buildUser(local_channel_id,
                        channelUserName, session, channelId, channelName, data);

                if (!TextUtils.isEmpty(idcard)) {
                    if (listener == null) {
                        authenticateUser(user);
                    } else {
                        listener.authenticate(user);
                    }
                } else {
                    WXControlCenter.getInstance().onLoginSuccess(user);
                }
            }

            @Override
            public void onCreateFailure(String resultMsg) {
                WXControlCenter.getInstance().onLoginFailure(resultMsg);
            }
        };

        WXSDK.getInstance().setCreateUserListener(wxCreateUserListener);
        WXSDK.getInstance().createUser(channel_id, channel_name);
    }

    @Override
    public void payHandler(String cp_order_id) {
        // The payment is reported before the id check, so it happens even when no login has set
        // channel_id.
        SdkApi.reportPaySuccess(cp_order_id);
        if (TextUtils.isEmpty(channel_id)) {
            return;
        }
        // The flag is keyed by channel id, so onFirstPay runs only on the first paid order for
        // each id. Later orders find true and skip it.
        boolean firstPayReported = SpTools.getInstance().getBoolean(channel_id);
        if (!firstPayReported) {
            SpTools.getInstance().putBoolean(channel_id, true);
            SdkInitializer.getInstance().onFirstPay();
        }
    }

    /**
     * Both callbacks report the same user as logged in, so cancelling authentication does not stop
     * the login.
     */
    private void authenticateUser(final WXUser user) {
        LogTools.e("", "loading wx authenticate");
        WXControlCenter.getInstance().authenticate(new WXAuthenticateCallListener() {
            @Override
            public void onAuthenticationSucceed(String uid) {
                WXControlCenter.getInstance().onLoginSuccess(user);
            }

            @Override
            public void onAuthenticationCancel() {
                WXControlCenter.getInstance().onLoginSuccess(user);
            }
        });
    }

}

/*
 * Exposes the SDK's public entry points as one lazily created singleton that mostly forwards to
 * SdkManager. initSDK must run first: it stores the activity and init parameters in SdkManager,
 * which login, createUser and the dialogs later read, and it reports the outcome through the
 * listener set by setInitListener. Login either hands off to the game's PLoginListener or opens
 * the SDK's own screens, depending on the configured channel. Lifecycle hooks toggle or remove the
 * floating tool, and account actions open dialogs or post to the account server.
 */
package com.wx.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.wx.common.tools.LogTools;
import com.wx.platform.api.SdkApi;
import com.wx.platform.callback.WXHttpCallBack;
import com.wx.sdk.account.BindMobileDialog;
import com.wx.sdk.account.CertificationDialog;
import com.wx.sdk.callback.PAuthenticationCallListener;
import com.wx.sdk.callback.PBindCallListener;
import com.wx.sdk.callback.PCreateUserListener;
import com.wx.sdk.callback.PInitListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.model.InitInfo;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.welcome.WelcomeDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台账号SDK的入口
 */
public class WXSDK {
    private static final String TAG = "WXSDK";
    private static WXSDK instance = null;
    private PInitListener initListener;
    private PCreateUserListener createUserListener;

    private WXSDK() {
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from each building one.
     */
    public static WXSDK getInstance() {
        if (instance == null) {
            synchronized (WXSDK.class) {
                if (instance == null) {
                    instance = new WXSDK();
                }
            }
        }
        return instance;
    }

    public void setInitListener(PInitListener listener) {
        this.initListener = listener;
    }

    /**
     * SdkManager.init runs before the parameter check, so the activity and info are stored even
     * when initialization then fails.
     */
    public void initSDK(Activity activity, InitInfo info) {
        SdkManager.init(activity, info);
        // Any of the three being null or empty fails the init, and in that case the activation
        // report is not sent.
        if (TextUtils.isEmpty(info.getAid()) || TextUtils.isEmpty(info.getSite()) || TextUtils.isEmpty(info.getKey())) {
            LogTools.e(TAG, "initSDK: aid, site or key is empty");
            initListener.onInitFailure("初始化失败,参数错误");
            return;
        }
        // Reached only with aid, site and key all present; success is reported as soon as this
        // call returns.
        SdkApi.reportActivation();
        initListener.onInitSuccess("初始化成功");
    }

    public void setLoginListener(PLoginListener listener) {
        SdkManager.setLoginListener(listener);
    }

    /**
     * The platform's own channel (116, or none) logs in on the SDK's screens; any other channel
     * logs in itself.
     */
    public void login() {
        String channel = SdkManager.getInitInfo().getChannelId();
        // For example, channel "203" calls onChannelLogin, while an empty channel or "116" falls
        // through to autoLogin.
        if (!TextUtils.isEmpty(channel) && !"116".equals(channel)) {
            SdkManager.getLoginListener().onChannelLogin();
        } else {
            autoLogin();
        }
    }

    /**
     * Picks the SDK screen from the remembered accounts: with none saved it opens phone login,
     * otherwise WelcomeDialog for the first entry, the most recently remembered one.
     */
    public void autoLogin() {
        List<UserEntity> users = SdkManager.getInstance().getUsers();
        if (users.isEmpty()) {
            SdkManager.getInstance().showPhoneLogin();
        } else {
            new WelcomeDialog(users.get(0), true);
        }
    }

    /**
     * Only the session ends here; the saved accounts are kept.
     */
    public void logout() {
        LogTools.e(TAG, "logout");
        SdkManager.getInstance().logout();
    }

    /**
     * Removes the floating tool first, then dismisses whichever dialog BaseDialog last registered;
     * the current user stays set.
     */
    public void exit() {
        LogTools.e(TAG, "exit");
        SdkManager.getInstance().closeFloatTool();
        SdkManager.getInstance().closeDialog();
    }

    public void showFloatTool() {
        SdkManager.getInstance().showFloatTool();
    }

    /**
     * Visibility also requires a logged-in user, so resuming shows the tool only when SdkManager
     * has a current user.
     */
    public void onResume() {
        SdkManager.getInstance().setFloatToolShown(true);
    }

    public void onPause() {
        SdkManager.getInstance().setFloatToolShown(false);
    }

    /**
     * Removes the tool from the window entirely; showFloatTool must be called again to bring it
     * back.
     */
    public void onDestroy() {
        SdkManager.getInstance().closeFloatTool();
    }

    /**
     * Both callbacks here only log their codes and route nothing further.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogTools.e(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogTools.e(TAG, "onRequestPermissionsResult " + requestCode);
    }

    public void setCreateUserListener(PCreateUserListener listener) {
        this.createUserListener = listener;
    }

    /**
     * Creates (or finds) the platform user of a channel user; that user is then the logged-in
     * one.
     */
    public void createUser(String channelUid, String channelName) {
        Map<String, String> params = new HashMap<>();
        params.put("channeluid", channelUid);
        // A null channel name is sent as an empty string, while channelUid is sent as given.
        params.put("channelname", channelName == null ? "" : channelName);
        // SdkManager.post adds aid, site and channel before the request goes to /user/create.
        SdkManager.getInstance().post("/user/create", params, new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> content) {
                // The new user becomes the current user but is not passed to remember, so it is
                // not added to the saved accounts.
                UserEntity user = new UserEntity();
                user.setUid(content.get("uid"));
                user.setAccount(content.get("username"));
                user.setSessionid(content.get("sessionid"));
                SdkManager.getInstance().setCurrentUser(user);
                // The listener is read when the response arrives, so it is whichever one
                // setCreateUserListener set last; a key absent from the response arrives as null.
                createUserListener.onCreateSuccess(content.get("uid"), content.get("username"), content.get("sessionid"),
                        content.get("channelid"), content.get("channelname"), content.get("idcard"));
            }

            @Override
            public void onFailure(String msg) {
                createUserListener.onCreateFailure(msg);
            }
        });
    }

    public void bindingMobile(PBindCallListener listener) {
        // Binding needs a logged-in user; without one the listener gets the failure at once and no
        // dialog opens.
        if (SdkManager.getInstance().getCurrentUser() == null) {
            listener.onBindFailure("请先登录");
            return;
        }
        new BindMobileDialog(listener);
    }

    public void authenticate(PAuthenticationCallListener listener) {
        // Opens even with nobody logged in; CertificationDialog then sends an empty uid and
        // session id.
        new CertificationDialog(listener);
    }

    /**
     * minorInfo is only logged; whether the notice appears depends solely on minorType being "1".
     */
    public void getInfant(String minorInfo, String minorType) {
        LogTools.e(TAG, "getInfant " + minorInfo);
        SdkManager.getInstance().checkInfant(minorType);
    }
}

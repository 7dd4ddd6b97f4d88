/*
 * Turns login screen input into POST requests through SdkManager and reports results to the
 * attached LoginView. Account, auto and mobile login all go through request, which on success
 * builds a UserEntity from the response, remembers it and passes a ServerData to onLoginSuccess,
 * and on failure toasts the server message. Input checks run before any request, so empty fields
 * produce only a toast and no network call. sendCode reports to the user only by toast and never
 * calls the view.
 */
package com.wx.sdk.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.wx.common.tools.HashTools;
import com.wx.platform.callback.WXHttpCallBack;
import com.wx.sdk.account.LoginView;
import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录相关的请求
 */
public class LoginPresenter extends BasePresenter {

    /**
     * Logs in again with a stored account: the session id is sent and the password is not, but the
     * password is carried into the remembered entity. Because auto is true, a failure also sends
     * the view to the account screen.
     */
    public void autoLogin(String account, String uid, String password, String sessionid) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("uid", uid);
        params.put("sessionid", sessionid);
        request("/user/autologin", params, password, true);
    }

    public void login(String account, String password) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            toast("请输入账号和密码");
            return;
        }
        // The hash, not the typed password, is both sent and kept in the remembered entity, so a
        // later autoLogin gets the hash back.
        String hash = HashTools.hash(password);
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", hash);
        request("/user/login", params, hash, false);
    }

    public void sendCode(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            toast("请输入手机号");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        SdkManager.getInstance().post("/user/sendcode", params, new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> content) {
                toast("验证码已发送");
            }

            @Override
            public void onFailure(String msg) {
                toast(msg);
            }
        });
    }

    public void mobileLogin(String mobile, String code) {
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
            toast("请输入手机号和验证码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        // A phone login has no password, so the remembered entity stores empty text.
        request("/user/mobilelogin", params, "", false);
    }

    private void request(String path, Map<String, String> params, final String password, final boolean auto) {
        SdkManager.getInstance().post(path, params, new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> content) {
                UserEntity user = new UserEntity();
                user.setUid(content.get("uid"));
                user.setAccount(content.get("account"));
                user.setPassword(password);
                user.setSessionid(content.get("sessionid"));
                SdkManager.getInstance().remember(user);
                ServerData serverData = new ServerData();
                serverData.setUserEntity(user);
                // A response without infant yields "" rather than null, the unknown state of
                // ServerData.
                serverData.setInfant(content.containsKey("infant") ? content.get("infant") : "");
                ((LoginView) view).onLoginSuccess(serverData);
            }

            @Override
            public void onFailure(String msg) {
                toast(msg);
                // Only a failed auto-login redirects; a failed manual login leaves the user on the
                // current screen with the toast.
                if (auto) {
                    ((LoginView) view).onAccountAction();
                }
            }
        });
    }

    private void toast(String msg) {
        Toast.makeText(SdkManager.getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}

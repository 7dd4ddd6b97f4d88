/*
 * Callbacks a login screen implements for its presenter to report through.
 */
package com.wx.sdk.account;

import com.wx.sdk.base.BaseView;
import com.wx.sdk.model.ServerData;

/**
 * 登录结果界面
 */
public interface LoginView extends BaseView {
    void onLoginSuccess(ServerData serverData);
    void onAccountAction();
}

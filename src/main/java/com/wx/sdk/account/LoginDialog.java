package com.wx.sdk.account;

import com.wx.sdk.base.BaseDialog;
import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.base.BaseView;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.presenter.LoginPresenter;

/**
 * A login screen: its presenter logs in, and a login ends as WelcomeDialog's does.
 */
public abstract class LoginDialog extends BaseDialog implements LoginView {

    /**
     * Each screen gets a LoginPresenter with itself as the view, so results come back through
     * onLoginSuccess.
     */
    @Override
    protected BasePresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected BaseView createView() {
        return this;
    }

    @Override
    protected void onAfterInit() {
    }

    @Override
    public void onLoginSuccess(ServerData serverData) {
        // This screen closes before the welcome dialog opens and the game is told.
        release();
        SdkManager.getInstance().onLoginSuccess(serverData);
    }

    @Override
    public void onAccountAction() {
        // Only an auto login asks for this; these screens log in by hand.
    }
}

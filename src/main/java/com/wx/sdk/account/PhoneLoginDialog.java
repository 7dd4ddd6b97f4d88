package com.wx.sdk.account;

import android.view.View;
import android.widget.EditText;

import com.wx.sdk.base.BaseDialog;
import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.base.BaseView;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.presenter.LoginPresenter;

/**
 * 手机号登录：新号码登录即注册
 */
public class PhoneLoginDialog extends BaseDialog implements LoginView, View.OnClickListener {
    private EditText mobileText;
    private EditText codeText;
    private View sendCodeButton;
    private View loginButton;
    private View accountButton;

    @Override
    protected BasePresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected BaseView createView() {
        return this;
    }

    @Override
    protected void initViews() {
        mobileText = (EditText) dialog.findViewByName("p_register_mobile_et");
        codeText = (EditText) dialog.findViewByName("p_register_mobile_code_et");
        sendCodeButton = dialog.findViewByName("p_register_mobile_again");
        loginButton = dialog.findViewByName("p_register_mobile_button");
        accountButton = dialog.findViewByName("p_register_mobile_account");
    }

    @Override
    protected void bindListeners() {
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
    }

    @Override
    protected String getLayoutName() {
        return "p_register_phone";
    }

    @Override
    protected void onAfterInit() {
    }

    @Override
    public void onClick(View v) {
        LoginPresenter loginPresenter = (LoginPresenter) presenter;
        String mobile = mobileText.getText().toString().trim();
        if (v == sendCodeButton) {
            loginPresenter.sendCode(mobile);
        } else if (v == loginButton) {
            loginPresenter.mobileLogin(mobile, codeText.getText().toString().trim());
        } else {
            release();
            SdkManager.getInstance().showAccountLogin();
        }
    }

    @Override
    public void onLoginSuccess(ServerData serverData) {
        release();
        SdkManager.getInstance().onLoginSuccess(serverData);
    }

    @Override
    public void onAccountAction() {
        // Only an auto login asks for this; this screen logs in by hand.
    }
}

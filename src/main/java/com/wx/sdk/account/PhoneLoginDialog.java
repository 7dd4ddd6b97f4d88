/*
 * Shows the phone login screen with three buttons: one asks LoginPresenter to send a code to the
 * entered number, one logs in with number and code through mobileLogin, and the third closes this
 * screen and opens account login.
 */
package com.wx.sdk.account;

import android.view.View;
import android.widget.EditText;

import com.wx.sdk.common.SdkManager;
import com.wx.sdk.presenter.LoginPresenter;

/**
 * 手机号登录：新号码登录即注册
 */
public class PhoneLoginDialog extends LoginDialog implements View.OnClickListener {
    private EditText mobileText;
    private EditText codeText;
    private View sendCodeButton;
    private View loginButton;
    private View accountButton;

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
    public void onClick(View v) {
        LoginPresenter loginPresenter = (LoginPresenter) presenter;
        // The number is trimmed once up front and shared by the code and login branches; the code
        // is trimmed as well.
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
}

/*
 * Shows the account-and-password login screen. The login button hands the entered account and
 * password to the LoginPresenter that LoginDialog creates, and the other bound button closes this
 * screen and opens phone login.
 */
package com.wx.sdk.account;

import android.view.View;
import android.widget.EditText;

import com.wx.sdk.common.SdkManager;
import com.wx.sdk.presenter.LoginPresenter;

/**
 * 账号密码登录：新账号登录即注册
 */
public class AccountLoginDialog extends LoginDialog implements View.OnClickListener {
    private EditText accountText;
    private EditText passwordText;
    private View loginButton;
    private View phoneButton;

    @Override
    protected void initViews() {
        accountText = (EditText) dialog.findViewByName("p_login_username_et");
        passwordText = (EditText) dialog.findViewByName("p_login_password_et");
        loginButton = dialog.findViewByName("p_login_button");
        phoneButton = dialog.findViewByName("p_login_register_tv");
    }

    @Override
    protected void bindListeners() {
        loginButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
    }

    @Override
    protected String getLayoutName() {
        return "p_account_login";
    }

    @Override
    public void onClick(View v) {
        // The account is trimmed but the password is passed untouched, so spaces in a password are
        // kept; any click other than the login button is treated as the phone button.
        if (v == loginButton) {
            ((LoginPresenter) presenter).login(accountText.getText().toString().trim(), passwordText.getText().toString());
        } else {
            release();
            SdkManager.getInstance().showPhoneLogin();
        }
    }
}

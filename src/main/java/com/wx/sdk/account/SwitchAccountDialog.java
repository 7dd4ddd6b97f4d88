/*
 * Lets the user pick one of the remembered accounts and log in again through
 * LoginPresenter.autoLogin with its saved uid, password and session id. onAfterInit loads the
 * saved list and preselects its first entry; the drop-down lists every saved account, and a pick
 * updates the chosen user and the shown text. With no account chosen, the switch button, like the
 * more button, closes this screen and opens account login. On success the switch is logged from
 * the account current when the screen opened to the new one, then LoginDialog's usual handling
 * follows.
 */
package com.wx.sdk.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.wx.common.tools.LogTools;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.presenter.LoginPresenter;

import java.util.List;

/**
 * 切换账号：从记住的账号中选择一个登录
 */
public class SwitchAccountDialog extends LoginDialog implements AccountCallback, View.OnClickListener {
    private TextView accountText;
    private View dropDown;
    private View switchButton;
    private View moreButton;
    /**
     * Snapshot from getUsers taken in onAfterInit; accounts remembered later appear only when the
     * dialog is reopened.
     */
    private List<UserEntity> users;
    private UserEntity chosen;
    /**
     * Empty when no user was logged in as the screen opened.
     */
    private String previousAccount;

    @Override
    protected void initViews() {
        accountText = (TextView) dialog.findViewByName("p_switch_account_username_et");
        dropDown = dialog.findViewByName("p_switch_account_drop_down");
        switchButton = dialog.findViewByName("p_switch_account_button");
        moreButton = dialog.findViewByName("p_switch_account_more");
    }

    @Override
    protected void bindListeners() {
        dropDown.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    protected String getLayoutName() {
        return "p_switch_account";
    }

    @Override
    protected void onAfterInit() {
        // Runs inside BaseDialog's constructor after initViews, so accountText already exists when
        // the first account is preselected.
        users = SdkManager.getInstance().getUsers();
        UserEntity current = SdkManager.getInstance().getCurrentUser();
        previousAccount = current == null ? "" : current.getAccount();
        if (!users.isEmpty()) {
            onAccountSelected(users.get(0).getAccount());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == dropDown) {
            // Account names are copied in list order; the picker's index selects a name, which
            // onAccountSelected then matches back to a user.
            final String[] accounts = new String[users.size()];
            for (int i = 0; i < accounts.length; i++) {
                accounts[i] = users.get(i).getAccount();
            }
            new AlertDialog.Builder(SdkManager.getActivity())
                    .setItems(accounts, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            onAccountSelected(accounts[which]);
                        }
                    })
                    .show();
        } else if (v == switchButton) {
            if (chosen == null) {
                onAccountAction();
                return;
            }
            ((LoginPresenter) presenter).autoLogin(chosen.getAccount(), chosen.getUid(), chosen.getPassword(), chosen.getSessionid());
        } else {
            release();
            SdkManager.getInstance().showAccountLogin();
        }
    }

    @Override
    public void onAccountSelected(String account) {
        // Matches by account name: if two entries share a name the last one wins, and an unknown
        // name leaves the previous choice unchanged.
        for (UserEntity user : users) {
            if (user.getAccount().equals(account)) {
                chosen = user;
                accountText.setText(account);
            }
        }
    }

    @Override
    public void onAccountSwitched(String oldAccount, String newAccount) {
        LogTools.e("SwitchAccount", oldAccount + " -> " + newAccount);
    }

    @Override
    public void onLoginSuccess(ServerData serverData) {
        // For example, with "a" current when the screen opened and "b" just logged in, the log
        // line reads "a -> b".
        onAccountSwitched(previousAccount, serverData.getUserEntity().getAccount());
        super.onLoginSuccess(serverData);
    }

    @Override
    public void onAccountAction() {
        release();
        SdkManager.getInstance().showAccountLogin();
    }
}

/*
 * Runs the mobile binding screen for the logged-in user: the send-code button asks LoginPresenter
 * for a code, and the bind button posts uid, session id, mobile and code to /user/bindmobile
 * through SdkManager.post. Either outcome is shown as a toast and passed to the caller's
 * PBindCallListener; only success closes the dialog, so after a failed bind the form stays open
 * for another try.
 */
package com.wx.sdk.account;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wx.platform.callback.WXHttpCallBack;
import com.wx.sdk.base.BaseDialog;
import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.base.BaseView;
import com.wx.sdk.callback.PBindCallListener;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.presenter.LoginPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 为当前登录的账号绑定手机
 */
public class BindMobileDialog extends BaseDialog implements View.OnClickListener {
    private final PBindCallListener listener;
    private EditText mobileText;
    private EditText codeText;
    private View sendCodeButton;
    private View bindButton;

    public BindMobileDialog(PBindCallListener listener) {
        this.listener = listener;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected BaseView createView() {
        // BaseDialog passes this null to the presenter's attachView, since a presenter exists.
        return null;
    }

    @Override
    protected void initViews() {
        mobileText = (EditText) dialog.findViewByName("p_binding_mobile_number");
        codeText = (EditText) dialog.findViewByName("p_binding_code_et");
        sendCodeButton = dialog.findViewByName("p_binding_again");
        bindButton = dialog.findViewByName("p_binding_button");
    }

    @Override
    protected void bindListeners() {
        sendCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    @Override
    protected String getLayoutName() {
        return "p_binding_mobile";
    }

    @Override
    protected void onAfterInit() {
    }

    @Override
    public void onClick(View v) {
        // Read before branching so both buttons use the same trimmed number; it is final because
        // the success callback passes it to onBindSucceed.
        final String mobile = mobileText.getText().toString().trim();
        if (v == sendCodeButton) {
            ((LoginPresenter) presenter).sendCode(mobile);
            return;
        }
        UserEntity user = SdkManager.getInstance().getCurrentUser();
        Map<String, String> params = new HashMap<>();
        params.put("uid", user.getUid());
        params.put("sessionid", user.getSessionid());
        params.put("mobile", mobile);
        params.put("code", codeText.getText().toString().trim());
        SdkManager.getInstance().post("/user/bindmobile", params, new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> content) {
                Toast.makeText(SdkManager.getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed.
                release();
                listener.onBindSucceed(mobile);
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(SdkManager.getActivity(), msg, Toast.LENGTH_SHORT).show();
                listener.onBindFailure(msg);
            }
        });
    }
}

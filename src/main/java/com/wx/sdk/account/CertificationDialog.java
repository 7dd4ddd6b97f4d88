/*
 * Collects a real name and ID number, posts them with the current user's uid and session id to
 * /user/authenticate, and reports to the caller's PAuthenticationCallListener. The back key and
 * outside touches cannot close it; the user closes it with its own back button, which reports a
 * cancel, and a successful response closes it too. A failed request shows its message as a toast
 * and keeps the form open without telling the listener.
 */
package com.wx.sdk.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wx.platform.callback.WXHttpCallBack;
import com.wx.sdk.base.BaseDialog;
import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.base.BaseView;
import com.wx.sdk.callback.PAuthenticationCallListener;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.model.UserEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证：姓名和身份证号
 */
public class CertificationDialog extends BaseDialog implements View.OnClickListener {
    private final PAuthenticationCallListener listener;
    private EditText nameText;
    private EditText idText;
    private View confirmButton;
    private View closeButton;

    public CertificationDialog(PAuthenticationCallListener listener) {
        this.listener = listener;
    }

    @Override
    protected BasePresenter createPresenter() {
        // With no presenter, BaseDialog skips attachView and never calls createView.
        return null;
    }

    @Override
    protected BaseView createView() {
        return null;
    }

    @Override
    protected void initViews() {
        nameText = (EditText) dialog.findViewByName("p_certification_name");
        idText = (EditText) dialog.findViewByName("p_certification_code");
        confirmButton = dialog.findViewByName("p_certification_button");
        closeButton = dialog.findViewByName("p_title_back");
    }

    @Override
    protected void bindListeners() {
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected String getLayoutName() {
        return "p_certification_main";
    }

    @Override
    protected void onAfterInit() {
        // Together with the outside-touch setting in BaseDialog, this stops the back key from
        // closing the form without a listener callback.
        dialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            release();
            listener.onAuthenticationCancel();
            return;
        }
        String name = nameText.getText().toString().trim();
        String idCard = idText.getText().toString().trim();
        // Both fields are trimmed first, so input of only spaces counts as empty and stops here
        // before any request.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            Toast.makeText(SdkManager.getActivity(), "请输入姓名和身份证号", Toast.LENGTH_SHORT).show();
            return;
        }
        final UserEntity user = SdkManager.getInstance().getCurrentUser();
        Map<String, String> params = new HashMap<>();
        // With no logged-in user, empty strings are sent for uid and session id instead of nulls.
        params.put("uid", user == null ? "" : user.getUid());
        params.put("sessionid", user == null ? "" : user.getSessionid());
        params.put("name", name);
        params.put("idcard", idCard);
        SdkManager.getInstance().post("/user/authenticate", params, new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> content) {
                release();
                // The listener receives the uid from the response, not the one held locally.
                listener.onAuthenticationSucceed(content.get("uid"));
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(SdkManager.getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

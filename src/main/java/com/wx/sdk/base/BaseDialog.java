/*
 * Builds and shows an SDK dialog entirely inside its constructor, calling subclass hooks in a
 * fixed order: createPresenter, createView only when a presenter exists, then, after the layout is
 * set, initViews, bindListeners and onAfterInit. Because these run before a subclass constructor
 * body, fields a subclass assigns in its own constructor are not yet set during the hooks. The
 * instance registers itself with SdkManager as the current dialog just before showing.
 */
package com.wx.sdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.wx.sdk.common.SdkManager;
import com.wx.sdk.utils.PTools;

/**
 * SDK界面的基类：布局按名字查找，构造后立即显示
 */
public abstract class BaseDialog {
    protected BasePresenter presenter;
    protected SdkDialog dialog;

    public BaseDialog() {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(createView());
        }
        Activity activity = SdkManager.getActivity();
        dialog = new SdkDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layouts and views are resolved by resource name through PTools.getResId, so these names
        // must match the app's resources.
        dialog.setContentView(PTools.getResId(activity, "layout", getLayoutName()));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                BaseDialog.this.onShow();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                BaseDialog.this.onDismiss();
            }
        });
        initViews();
        bindListeners();
        onAfterInit();
        // Registered before show so SdkManager.closeDialog can dismiss it; each new dialog
        // replaces the previous registration.
        SdkManager.getInstance().setCurrentDialog(this);
        dialog.show();
    }

    protected abstract BasePresenter createPresenter();

    protected abstract BaseView createView();

    protected abstract void initViews();

    protected abstract void bindListeners();

    protected abstract String getLayoutName();

    protected abstract void onAfterInit();

    public void onShow() {
    }

    public void onDismiss() {
    }

    /**
     * Closes the dialog; a second call does nothing.
     */
    public void release() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static class SdkDialog extends Dialog {

        public SdkDialog(Activity activity) {
            super(activity);
        }

        public View findViewByName(String name) {
            return findViewById(PTools.getResId(getContext(), "id", name));
        }
    }
}

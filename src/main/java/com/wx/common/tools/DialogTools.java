/*
 * Shows and hides a ProgressDialog. The caller keeps the dialog that showProgress returns and
 * later passes it to dismiss.
 */
package com.wx.common.tools;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 进度框
 */
public class DialogTools {

    public static ProgressDialog showProgress(Activity activity, String title, String msg) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        // Not cancelable, so the back key and outside taps leave it showing until dismiss is
        // called.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismiss(ProgressDialog dialog) {
        // A null or already hidden dialog is ignored, so dismiss can safely be called more than
        // once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

/*
 * Shows a one-button message dialog and runs an optional callback when its OK button is pressed.
 */
package com.wx.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class PAlertManager {

    public static void showMessageOK(Activity activity, String msg, final onClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog cannot be cancelled, so this button is the only way to close
                        // it; a null listener just closes it.
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                })
                .show();
    }

    public interface onClickListener {
        void onClick();
    }
}

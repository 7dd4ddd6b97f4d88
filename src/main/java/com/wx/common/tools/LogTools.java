/*
 * Writes SDK messages at error level. String.valueOf turns a null message into the text null.
 */
package com.wx.common.tools;

import android.util.Log;

/**
 * SDK日志
 */
public class LogTools {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

/*
 * Passes a login's uid, session id and data to SdkApi.verifySession, or only logs and returns when
 * data is empty.
 */
package com.wx.platform.utils;

import android.text.TextUtils;

import com.wx.common.tools.LogTools;
import com.wx.platform.api.SdkApi;

public class WXLoginVerify {
    public static void Login_Verification(String uid, String sid, String data) {
        if (TextUtils.isEmpty(data)) {
            LogTools.e("WXLoginVerify", "data null");
            return;
        }
        SdkApi.verifySession(uid, sid, data);
    }
}

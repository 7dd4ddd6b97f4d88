/*
 * Thin logging wrapper over PushAgent's static init, onAppStart and addAlias calls.
 */
package com.wx.upush;

import android.content.Context;
import android.util.Log;

import com.umeng.message.PushAgent;

/**
 * 推送的SDK
 */
public class WXPush {
    private static final String TAG = "push_action";

    public void initApplication(Context context, String pushSecret) {
        Log.e(TAG, "执行 推送 init");
        PushAgent.init(context, pushSecret);
    }

    public void onCreate(Context context) {
        Log.e(TAG, "执行 推送 onAppStart");
        PushAgent.onAppStart(context);
    }

    public void addAlias(Context context, String aliasType, String alias) {
        Log.e(TAG, "执行 推送 addAlias");
        // PushAgent.addAlias receives the alias before its type, the reverse of this method's
        // parameter order.
        PushAgent.addAlias(context, alias, aliasType);
    }
}

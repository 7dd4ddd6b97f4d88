/*
 * Thin wrapper over BaiduAction. initApplication passes the application, app id and secret to
 * BaiduAction.init. Each event method logs at error level under baidu_action and then records one
 * fixed action name: REGISTER, CREATE_ROLE, UPGRADE or PURCHASE. No state is kept between calls.
 */
package com.wx.baidu;

import android.app.Application;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;

/**
 * 百度的SDK
 */
public class WXBaidu {
    private static final String TAG = "baidu_action";

    public void initApplication(Application application, String appId, String appSecret) {
        Log.e(TAG, "执行 百度 init");
        BaiduAction.init(application, appId, appSecret);
    }

    public void onRegisterEvent() {
        Log.e(TAG, "执行 百度 onRegisterEvent");
        BaiduAction.logAction("REGISTER");
    }

    public void onRoleEVent() {
        Log.e(TAG, "执行 百度 onRoleEVent");
        BaiduAction.logAction("CREATE_ROLE");
    }

    public void onUpgradeEvent() {
        Log.e(TAG, "执行 百度 onUpgradeEvent");
        BaiduAction.logAction("UPGRADE");
    }

    public void onPayEvent() {
        Log.e(TAG, "执行 百度 onPayEvent");
        BaiduAction.logAction("PURCHASE");
    }
}

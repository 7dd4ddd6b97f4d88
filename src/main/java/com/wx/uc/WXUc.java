/*
 * Wraps the Gism SDK as a lazily created singleton that reports launch, register, role, level-up,
 * pay and exit events. initApplication must run first; it builds the config with channel p8 and
 * skips setup when the application or either name is missing. Most events carry fixed values
 * rather than caller data, and only the level-up event takes an argument.
 */
package com.wx.uc;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;

public class WXUc {
    private static final String TAG = "uc_action";
    private static WXUc instance = null;

    /**
     * Same double-checked lazy creation as elsewhere: the check inside the lock keeps concurrent
     * first calls to a single instance.
     */
    public static WXUc getInstance() {
        if (instance == null) {
            synchronized (WXUc.class) {
                if (instance == null) {
                    instance = new WXUc();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化UC SDK
     *
     * @param context
     * @param appName
     * @param appId
     */
    public void initApplication(Application context, String appName, String appId) {
        Log.e(TAG, "执行 UC init");
        if (context != null && !TextUtils.isEmpty(appName)
                && !TextUtils.isEmpty(appId)) {
            GismSDK.init(GismConfig.newBuilder(context)
                    .appID(appId)
                    .appName(appName)
                    .appChannel("p8")
                    .build()
            );
        }
    }

    /**
     * 启动App事件
     */
    public void onLaunchApp() {
        Log.e(TAG, "执行 UC onLaunchApp");
        GismSDK.onLaunchApp();
    }

    /**
     * 注册事件
     */
    public void onRegisterEvent() {
        Log.e(TAG, "执行 UC onRegisterEvent");
        // Registration is always reported as successful, with type p8.
        GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                .isRegisterSuccess(true)
                .registerType("p8")
                .build()
        );
    }

    /**
     * 角色事件
     */
    public void onRoleEVent() {
        Log.e(TAG, "执行 UC onRoleEVent");
        // The role event is sent with no fields set.
        GismSDK.onEvent(GismEventBuilder.onRoleEVent()
                .build()
        );
    }

    /**
     * 升级事件
     */
    public void onUpgradeEvent(String level) {
        // level must be a decimal integer string: "12" reports 12, while null or "12a" throws
        // NumberFormatException before anything is sent.
        Log.e(TAG, "执行 UC onUpgradeEvent");
        GismSDK.onEvent(GismEventBuilder.onUpgradeEvent()
                .level(Integer.parseInt(level))
                .build()
        );
    }

    /**
     * 充值事件
     */
    public void onPayEvent() {
        Log.e(TAG, "执行 UC onPayEvent");
        // The payment is always reported as a successful 6, whatever was actually paid.
        GismSDK.onEvent(GismEventBuilder.onPayEvent()
                .isPaySuccess(true)
                .payAmount(Float.parseFloat("6"))
                .build()
        );
    }

    /**
     * 游戏退出
     */
    public void onExit() {
        Log.e(TAG, "执行 UC onExit");
        GismSDK.onExitApp();
    }
}

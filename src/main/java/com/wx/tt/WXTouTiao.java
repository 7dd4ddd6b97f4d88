/*
 * Wraps the Toutiao AppLog SDK as a lazily created singleton that forwards game events.
 * initApplication must run before the report methods, and it skips setup without any error when
 * the context or either name is missing. The register and purchase reports send fixed values
 * rather than data from the caller.
 */
package com.wx.tt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

/**
 * 描述：头条的SDK
 */
public class WXTouTiao {
    private static final String TAG = "toutiao_action";
    private static WXTouTiao instance = null;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static WXTouTiao getInstance() {
        if (instance == null) {
            synchronized (WXTouTiao.class) {
                if (instance == null) {
                    instance = new WXTouTiao();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化头条SDK
     *
     * @param context
     * @param appName
     * @param appId
     */
    public void initApplication(Context context, String appName, String appId) {
        Log.e(TAG, "执行 头条 init");
        if (context != null && !TextUtils.isEmpty(appName)
                && !TextUtils.isEmpty(appId)) {
            InitConfig config = new InitConfig(appId, appName);
            config.setEnablePlay(true);

            // 关闭采集Log日志
            AppLog.setEnableLog(false);
            AppLog.init(context, config);
        }
    }

    /**
     * 已废弃，空实现
     *
     * @param activity
     */
    @Deprecated
    public void onResume(Activity activity) {
    }

    /**
     * 已废弃，空实现
     *
     * @param activity
     */
    @Deprecated
    public void onPause(Activity activity) {

    }

    /**
     * 头条注册
     */
    public void setRegister() {
        Log.e(TAG, "执行 头条 register");
        // Reports a successful registration with the fixed method string p8.
        GameReportHelper.onEventRegister("p8", true);
    }

    /**
     * 头条充值
     */
    public void setPurchase() {
        Log.e(TAG, "执行 头条 purchase");
        // Every purchase report carries the same fixed arguments, with no details of the real
        // order.
        GameReportHelper.onEventPurchase(null, null, null, 1, null, null, true, 6);
    }
}

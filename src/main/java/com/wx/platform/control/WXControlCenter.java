/*
 * Routes a game's calls for initialisation, login, payment, account switching, role data, logout,
 * exit, sharing and Activity lifecycle events to a channel object (IChannel), the WXSDK core and
 * SdkInitializer, and routes their results back to the game's listeners. A single shared instance
 * keeps the most recent Activity and one listener per kind of result. Calls must come in order:
 * initConfig loads the settings, the no-argument init fetches the channel, and init(activity,
 * callback) starts the channel. Most other entry points return after only logging an error if the
 * channel was never fetched. Login and pay share a flag that ignores repeat calls for two seconds.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.wx.common.tools.LogTools;
import com.wx.common.tools.SpTools;
import com.wx.pay.OrderPayer;
import com.wx.pay.PayCallback;
import com.wx.platform.api.SdkApi;
import com.wx.platform.abs.IChannel;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXActivityListener;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXBindCallListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXOrderCallBackListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.callback.WXShareListener;
import com.wx.platform.callback.WXSwitchListener;
import com.wx.platform.callback.WXUserCallBackListener;
import com.wx.platform.model.PMDetail;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.platform.model.WXUser;
import com.wx.platform.plugin.SharePlugin;
import com.wx.platform.utils.ConfigLoader;
import com.wx.platform.utils.OaidListener;
import com.wx.platform.utils.SplashUtils;
import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PAuthenticationCallListener;
import com.wx.sdk.callback.PBindCallListener;
import com.wx.sdk.callback.PInitListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.model.InitInfo;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.utils.PAlertManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the channel's result listener: the overridden callbacks at the bottom forward each
 * result to the listener the game registered for that kind of result, which may be null.
 */
public class WXControlCenter implements WXAccountListener, WXExitListener, WXInitListener, WXLoginListener,
        WXLogoutListener, WXPayListener, WXSwitchListener {

    private static final String TAG = "WXControlCenter";

    /**
     * Created lazily by getInstance on first use and never replaced afterwards.
     */
    private static WXControlCenter instance;

    /**
     * Static and filled only by initConfig; getWxSetting returns an empty WXSetting while it is
     * still null.
     */
    private static WXSetting wxSetting;

    /**
     * Package-visible and static; set only by the no-argument init(), so every guard below that
     * tests it for null depends on that call having run first.
     */
    static IChannel channel;

    /**
     * Updated by most entry points; bind, authenticate, onInitSuccess and the no-argument login
     * rely on an earlier call having stored it.
     */
    public static Activity currentActivity;

    private WXInitListener initListener;
    private WXLoginListener loginListener;

    private WXLogoutListener logoutListener;
    private WXSwitchListener switchListener;
    private WXPayListener payListener;

    private WXActivityListener activityListener;

    private WXAccountListener accountListener;

    private WXExitListener exitListener;

    /**
     * Set to true once the core SDK asks for a channel-side login; switchAccount then switches
     * through the channel, and nothing in this class resets it.
     */
    private boolean channelLoggedIn = false;
    /**
     * Set by switchAccount and cleared by the first login result that arrives afterwards, so that
     * result goes to the switch listener instead of the login listener.
     */
    private boolean switchingAccount = false;

    // 防重复点击标志
    private boolean actionAllowed = true;

    /**
     * Starts as "0" and is overwritten whenever the OAID request made in onCreate returns a
     * result, so readers may still see "0" before that.
     */
    public static String OAID = "0";

    // 禁止通过new实例对象
    private WXControlCenter() {

    }

    /**
     * Double-checked locking: the synchronized block runs only while instance is still null, and
     * the second test stops two threads from each creating an instance.
     */
    public static WXControlCenter getInstance() {
        // 单例模式
        if (instance == null) {
            synchronized (WXControlCenter.class) {
                if (instance == null) {
                    instance = new WXControlCenter();
                }
            }
        }

        return instance;
    }

    /**
     * Stores the init listener before starting the channel, because the channel reports back
     * through onInitSuccess or onInitFailure, and those read initListener. If channel is null,
     * nothing runs and the callback is never called.
     */
    public void init(Activity activity, WXInitListener callback) {
        if (activity == null) {
            LogTools.e(TAG, "current activity may be null");
            return;
        }
        currentActivity = activity;
        initListener = callback;
        WXSetting wxSetting = getWxSetting();
        if (channel != null) {
            LogTools.e(TAG, "init");
            channel.init(activity, wxSetting);
            SdkInitializer.getInstance().onInit(activity);
        }
    }

    /**
     * Installs a fresh core-SDK login listener on every call and then starts the core login. A
     * successful core login is handed to the channel through onWxLogin. The game's loginListener
     * is told later through onLoginSuccess, or right away on failure.
     */
    public void login(final Activity activity, final WXLoginListener callback) {
        // 禁止重复调用
        if (!actionAllowed) return;
        // The block begins before the null checks, so even a call rejected for a null activity
        // ignores further login and pay calls for two seconds.
        blockRapidCalls();
        if (activity == null) {
            LogTools.e(TAG, "current activity may be null");
            return;
        }
        LogTools.e(TAG, "login");

        currentActivity = activity;
        loginListener = callback;
        if (channel == null) {
            LogTools.e(TAG, "iChannel==null");
            return;
        }
        WXSDK.getInstance().setLoginListener(new PLoginListener() {
            @Override
            public void onLoginSuccess(UserEntity info) {
// 通知SDK层登录成功
                if (info != null) {
                    // Packs the core user's uid, account and session id under the keys the channel
                    // reads, and passes the same three values as plain arguments as well.
                    Map<String, String> extraMap = new HashMap<>();
                    extraMap.put("uid", info.getUid());
                    extraMap.put("userName", info.getAccount());
                    extraMap.put("sessionid", info.getSessionid());
                    // 可自行扩展存入其他信息
                    onWxLogin(info.getUid(), info.getAccount(), info.getSessionid(), extraMap);

                } else {
                    // Calls this anonymous listener's own onLoginFailure, which then forwards to
                    // the outer class, so a null user ends up at the same loginListener or
                    // switchListener path as a real failure.
                    onLoginFailure("登录失败");
                }

            }

            @Override
            public void onLoginFailure(String resultMsg) {
                // 通知SDK层登录失败
                WXControlCenter.this.onLoginFailure(resultMsg);
            }

            @Override
            public void onChannelLogin() {
                // Recorded before the UI-thread post, so a switchAccount made right after already
                // takes the channel route.
                channelLoggedIn = true;
                if (channel != null) {
                    runOnUiThread(activity, new Runnable() {
                        @Override
                        public void run() {
                            channel.login(activity);
                        }
                    });
                }
            }
        });
        // Must come after setLoginListener; otherwise the core's result would reach the listener
        // from an earlier call.
        WXSDK.getInstance().login();
    }

    /**
     * Creates a server order, then chooses the payment route from the payment methods the server
     * returns. When the channel pays, the result comes back through onPaySuccess or onPayFailure
     * and payListener. When OrderPayer pays, the result goes straight to this call's callback.
     */
    public void pay(final Activity activity, final WXPayInfo info, final WXPayListener callback) {
        // 禁止重复调用
        if (!actionAllowed) return;
        blockRapidCalls();
        if (activity == null) {
            LogTools.e(TAG, "current activity may be null");
            return;
        }
        LogTools.e(TAG, "pay");
        currentActivity = activity;
        payListener = callback;
        if (channel == null) {
            LogTools.e(TAG, "iChannel==null");
            return;
        }
        /**
         * 先生成订单
         */
        if (TextUtils.isEmpty(channel.channel_id)) {
            // An empty channel_id means the channel never finished login, so no order is created
            // and the failure is reported at once with the game's order id.
            callback.onPayFailure("登录失败,请重新登录", info.getOrderId());
            return;
        }
        // Arguments are the channel id, the channel name, and the game's payment info, whose order
        // id is used in every result below.
        SdkApi.createOrder(channel.channel_id,
                channel.channel_name, info, new WXOrderCallBackListener() {


                    @Override
                    public void orderSuccess(List<PMDetail> pmDetails) {
                        // Case choice: a null or empty list, or a list whose only entry has pay
                        // type "6", goes to the channel. A list such as ["6", "1"] has more than
                        // one entry, so it goes to OrderPayer when the settings succeeded.
                        if (null == pmDetails || pmDetails.size() <= 0) {
                            payOnUiThread();
                        } else {
                            // 只有一种支付方式且类型为6时直接走渠道支付
                            if (pmDetails.size() == 1 && "6".equals(pmDetails.get(0)
                                    .getPaytype())) {
                                payOnUiThread();
                            } else {
                                // OrderPayer's method picker is used only when the loaded settings
                                // report success; otherwise payment falls back to the channel.
                                if (getWxSetting().isSuccessful()) {
                                    // The price is turned into text by string concatenation, so a
                                    // price of 6 is passed as "6".
                                    OrderPayer.getInstance().pay(activity, pmDetails, info.getOrderId(), info.getProductName(),
                                            info.getPrice() + "", new PayCallback() {
                                        @Override
                                        public void onSuccess() {
                                            callback.onPaySuccess(info.getOrderId());
                                            // Reports success to the game first and then lets the
                                            // channel handle the finished order, which is the same
                                            // order onPaySuccess uses.
                                            channel.payHandler(info.getOrderId());
                                        }

                                        @Override
                                        public void onFailure(String s) {
                                            callback.onPayFailure(s, info.getOrderId());
                                        }

                                        @Override
                                        public void onChannelPay() {
                                            payOnUiThread();
                                        }
                                    });

                                } else {
                                    payOnUiThread();
                                }


                            }

                        }

                    }

                    @Override
                    public void orderFailure(String msg) {
                        // The failure reaches the game only after the user dismisses the alert
                        // with OK, so the pay callback waits on that click.
                        PAlertManager.showMessageOK(activity, msg, new PAlertManager.onClickListener() {
                            @Override
                            public void onClick() {
                                callback.onPayFailure(msg, info.getOrderId());
                            }
                        });
                    }

                    // Every channel payment goes through here, so channel.pay always runs on the
                    // UI thread with the original activity and info.
                    private void payOnUiThread() {
                        runOnUiThread(activity, new Runnable() {
                            @Override
                            public void run() {
                                channel.pay(activity, info);
                            }
                        });
                    }
                });
    }

    @Deprecated
    public void switchAccount(final Activity activity, final WXSwitchListener callback) {
        if (activity == null) {
            LogTools.e(TAG, "current activity may be null");
            return;
        }
        LogTools.e(TAG, "switchAccount");
        currentActivity = activity;
        switchListener = callback;
        switchingAccount = true;
        if (channel == null) {
            LogTools.e(TAG, "iChannel==null");
            return;
        }
        runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                // If the channel ran the login, the switch goes through the channel. Otherwise the
                // core SDK logs out and then logs in again automatically.
                if (channelLoggedIn) {
                    channel.switchAccount(activity);
                } else {
                    WXSDK.getInstance().logout();
                    WXSDK.getInstance().autoLogin();
                }
            }
        });
    }

    public void submitRoleData(final Activity activity, SubmitData data) {
        if (activity == null) {
            LogTools.e(TAG, "current activity may be null");
            return;
        }
        if (channel == null) {
            LogTools.e(TAG, "iChannel==null");
            return;
        }

        // The channel gets the role data before sdkUid and sdkName are filled in; only
        // SdkInitializer sees the enriched object.
        channel.submitRoleData(activity, data);
        data.setSdkUid(channel.channel_id);
        // If channel_name is empty, channel_id is used as the name too.
        data.setSdkName(TextUtils.isEmpty(channel.channel_name) ? channel.channel_id : channel.channel_name);
        SdkInitializer.getInstance().submitRoleData(activity, data);

    }

    /**
     * The channel logout is posted through runOnUiThread while the core logout runs at once.
     * Called on the UI thread, Activity.runOnUiThread runs the channel logout immediately, so it
     * comes first. From another thread the core logout may finish before the channel logout.
     */
    public void logout(final Activity activity, WXLogoutListener callback) {
        if (activity == null) {
            LogTools.e(TAG, "current activity may be null");
            return;
        }

        if (channel == null) {
            LogTools.e(TAG, "iChannel==null");
            return;
        }

        // 定义接收发回结果的上下文Activity和登出监听对象
        LogTools.e(TAG, "logout");
        currentActivity = activity;
        logoutListener = callback;

        // 在UI线程执行
        runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                // 通知渠道登出
                channel.logout(activity);
            }
        });
        // 然后再登出WXSDK
        WXSDK.getInstance().logout();
    }

    /**
     * Unlike logout, the exit listener is stored before the channel check, so it is kept even when
     * the call goes no further. The UI-thread post and the core exit follow the same ordering rule
     * as logout.
     */
    public void exit(final Activity activity, WXExitListener callback) {
        if (activity == null) {
            LogTools.e(TAG, "current activity may be null");
            return;
        }

        // 定义接收发回结果的上下文Activity和退出监听对象
        LogTools.e(TAG, "exit");
        currentActivity = activity;
        exitListener = callback;

        if (channel == null) {
            LogTools.e(TAG, "iChannel==null");
            return;
        }

        // 在UI线程通知渠道退出
        runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                channel.exit(activity);
            }
        });
        // 退出SDK
        WXSDK.getInstance().exit();
    }

    /**
     * Uses no Activity argument but requires currentActivity from an earlier call; the core bind
     * result is passed straight to the given listener.
     */
    public void bind(final WXBindCallListener wxBindCallListener) {

        if (null == currentActivity) {
            LogTools.e(TAG, "current activity may be null");
            return;
        }
        LogTools.e(TAG, "bind");
        WXSDK.getInstance().bindingMobile(new PBindCallListener() {
            @Override
            public void onBindSucceed(String account) {
                wxBindCallListener.onBindSucceed(account);
            }

            @Override
            public void onBindFailure(String msg) {
                wxBindCallListener.onBindFailure(msg);
            }
        });

    }

    public void authenticate(final WXAuthenticateCallListener authenticateCallListener) {

        // A null listener returns here too, with the same log message as a missing activity.
        if (null == currentActivity || null == authenticateCallListener) {
            LogTools.e(TAG, "current activity may be null");
            return;
        }

        LogTools.e(TAG, "authenticate");
        WXSDK.getInstance().authenticate(new PAuthenticationCallListener() {
            @Override
            public void onAuthenticationSucceed(String uid) {
                authenticateCallListener.onAuthenticationSucceed(uid);
            }

            @Override
            public void onAuthenticationCancel() {
                authenticateCallListener.onAuthenticationCancel();
            }
        });

    }

    /**
     * 分享功能插件的对外开放接口
     *
     * @param activity     当前传入的上下文
     * @param title        分享标题
     * @param content      分享内容
     * @param url          分享地址
     * @param imagePath    本地图片路径
     * @param imageUrl     网络图片路径url
     * @param callBackInfo 分享回调监听
     */
    public void share(final Activity activity, String title, String content, String url, String imagePath, String imageUrl,
                      final WXShareListener callBackInfo) {
        if (activity == null) {
            LogTools.e(TAG, "current activity may be null");
            return;
        }
        LogTools.e(TAG, "share");
        SharePlugin.getInstance().showShare(activity, title, content, url, imagePath, imageUrl, callBackInfo);
    }

    /**
     * Clears actionAllowed and posts a Runnable that sets it again 2000 ms later. The no-argument
     * Handler uses the calling thread's Looper, so login and pay must be called from a thread that
     * has one, such as the main thread.
     */
    private void blockRapidCalls() {
        // 将标志设置为false，表示暂不允许再次调用
        actionAllowed = false;

        // 使用Handler延迟2000ms恢复
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 在延迟结束后将标志设置为true，表示允许再次调用
                actionAllowed = true;
            }
        }, 2000); // 延迟时间为2000毫秒
    }

    /**
     * 生命周期的回调
     *
     * @param listener 生命周期监听
     */
    public void setActivityListener(WXActivityListener listener) {
        this.activityListener = listener;
    }

    /**
     * Holds only one listener, so each call replaces the one set before it.
     */
    public void addAccountListener(WXAccountListener listener) {
        this.accountListener = listener;
    }

    /**
     * 登录成功后交给渠道处理
     *
     * @param channelId 用户id
     * @param openID    用户账号
     * @param openToken 会话id
     * @param map       扩展参数
     */
    public void onWxLogin(String channelId, String openID, String openToken,
                          Map<String, String> map) {
        // Reached from the core login success above; hands the core user over to the channel,
        // which then finishes the channel-side login.
        if (channel == null) {
            LogTools.e(TAG, "iChannel==null");
            return;
        }

        channel.onWxLogin(channelId, openID, openToken, map);
    }

    /**
     * 转交渠道的onLoginLow
     *
     * @param channel_id        渠道id
     * @param openID            渠道名称
     * @param requestDataMap    请求参数
     * @param userCallBackInfo  回调监听
     */
    public void onLoginLow(final String channel_id, final String openID,
                           final Map<String, String> requestDataMap, final WXUserCallBackListener userCallBackInfo) {
        // Passes the request straight to the channel; without a channel the listener is never
        // called.
        if (channel == null) {
            LogTools.e(TAG, "iChannel==null");
            return;
        }
        channel.onLoginLow(channel_id, openID, requestDataMap, userCallBackInfo);
    }

    /**
     * 转交渠道的onLoginNew
     *
     * @param channel_id        渠道id
     * @param openID            渠道名称
     * @param requestDataMap    请求参数
     * @param userCallBackInfo  回调监听
     */
    public void onLoginNew(String channel_id, String openID,
                           Map<String, String> requestDataMap, final WXUserCallBackListener userCallBackInfo) {
        if (channel == null) {
            LogTools.e(TAG, "iChannel==null");
            return;
        }
        channel.onLoginNew(channel_id, openID, requestDataMap, userCallBackInfo);
    }

    /**
     * 未成年信息，交给WXSDK处理
     *
     * @param minorInfo 年龄信息
     * @param minorType 成年信息
     */
    public void getInfant(String minorInfo, String minorType) {
        WXSDK.getInstance().getInfant(minorInfo, minorType);
    }

    /**
     * 获取渠道id的接口
     *
     * @return 渠道id
     */
    public String getChannelId() {
        // Reads channelId, a different field from the channel_id used by pay and submitRoleData,
        // and needs init() to have set channel first.
        return channel.channelId;
    }

    /**
     * Must run before init(activity, callback) and before any call guarded by a channel null
     * check.
     */
    public void init() {
        // 获取渠道实例
        channel = IChannel.getInstance();
    }


    /**
     * 主应用的代理
     */
    public void onCreate(Activity activity) {
        if (activityListener != null) {
            LogTools.e(TAG, "onCreate");
            activityListener.onCreate(activity);
        }
        // The OAID arrives asynchronously and only updates the static OAID field; nothing waits
        // for it.
        OaidListener oaid = new OaidListener(new OaidListener.OaidCallback() {
            @Override
            public void onOaidResult(String s) {
                OAID = s;
            }
        });
        oaid.requestOaid(activity);
        // 开屏
        WXSetting wxSetting = getWxSetting();
        // The splash duration and color come from the "time" and "color" settings. If initConfig
        // never ran, they are read from an empty WXSetting.
        SplashUtils.showSplash(activity, wxSetting.getInt("time"), wxSetting.getString("color"), new SplashUtils.SplashCallback() {
            @Override
            public void onFinished() {
                // 开屏显示结束后的回调
            }
        });
        // Runs right after the splash call returns, without waiting for onFinished.
        SdkInitializer.getInstance().onCreate(activity);

    }

    public void onStart(Activity activity) {
        if (activityListener != null) {
            LogTools.e(TAG, "onStart");
            activityListener.onStart(activity);
        }


    }


    public void onRestart(Activity activity) {
        if (activityListener != null) {
            LogTools.e(TAG, "onRestart");
            activityListener.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (activityListener != null) {
            LogTools.e(TAG, "onResume");
            activityListener.onResume(activity);
        }
        // Resume and pause are the only lifecycle events passed on to both SdkInitializer and the
        // core SDK, with SdkInitializer first.
        SdkInitializer.getInstance().onResume(activity);
        WXSDK.getInstance().onResume();
    }

    public void onPause(Activity activity) {
        if (activityListener != null) {
            LogTools.e(TAG, "onPause");
            activityListener.onPause(activity);
        }
        SdkInitializer.getInstance().onPause(activity);
        WXSDK.getInstance().onPause();
    }

    public void onStop(Activity activity) {
        if (activityListener != null) {
            LogTools.e(TAG, "onStop");
            activityListener.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (activityListener != null) {
            LogTools.e(TAG, "onDestroy");
            activityListener.onDestroy(activity);
        }

        // Destroy reaches only the core SDK, not SdkInitializer.
        WXSDK.getInstance().onDestroy();

    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (activityListener != null) {
            LogTools.e(TAG, "onNewIntent");
            activityListener.onNewIntent(activity, intent);
        }
    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activityListener != null) {
            LogTools.e(TAG, "onActivityResult");
            activityListener.onActivityResult(activity, requestCode, resultCode, data);
        }
        WXSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

        if (activityListener != null) {
            LogTools.e(TAG, "onConfigurationChanged");
            activityListener.onConfigurationChanged(activity, newConfig);
        }


    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {

        if (activityListener != null) {
            LogTools.e(TAG, "onSaveInstanceState");
            activityListener.onSaveInstanceState(activity, outState);
        }

    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

        if (activityListener != null) {
            LogTools.e(TAG, "onRestoreInstanceState");
            activityListener.onRestoreInstanceState(activity, savedInstanceState);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (activityListener != null) {
            LogTools.e(TAG, "onRequestPermissionsResult");
            activityListener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        WXSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);

    }

    /**
     * Never returns null; when settings were not loaded it logs and returns a new empty WXSetting
     * each time, so values set on it are not kept.
     */
    public WXSetting getWxSetting() {
        if (null != wxSetting) {
            return wxSetting;
        } else {
            LogTools.e(TAG, "初始化失败,检查WXApplication配置");
            return new WXSetting();
        }
    }

    /**
     * Loads the settings and prepares SpTools with the same context; it must run before onCreate,
     * init and onInitSuccess read settings.
     */
    public void initConfig(Context context) {
        wxSetting = ConfigLoader.getInstance().loadWxSetting(context);
        LogTools.e(TAG, "initConfig ");
        SpTools.getInstance().init(context);
    }

    /**
     * Activity.runOnUiThread runs the action at once on the UI thread and posts it otherwise,
     * which decides the ordering noted in logout and exit.
     */
    public void runOnUiThread(Activity activity, Runnable action) {
        activity.runOnUiThread(action);
    }

    /**
     * Repeats the last login with the stored activity and listener. It does nothing if either is
     * missing and is subject to the two-second repeat guard.
     */
    public void login() {
        if (currentActivity != null && loginListener != null) {
            login(currentActivity, loginListener);
        }
    }

    /**
     * Called after the channel's init succeeds, and only then starts the core SDK. The game's init
     * listener hears success only when the core SDK reports it as well.
     */
    @Override
    public void onInitSuccess() {
        InitInfo info = new InitInfo();

        WXSetting wxSetting = getWxSetting();
        String channelId = wxSetting.getString("channel");
        // Site and key prefer the "site" and "key" settings and fall back to "houlang_site" and
        // "houlang_key" when those keys are absent; aid always comes from "houlang_aid".
        String site = wxSetting.containsKey("site") ? wxSetting.getString("site") : wxSetting.getString("houlang_site");
        String key = wxSetting.containsKey("key") ? wxSetting.getString("key") : wxSetting.getString("houlang_key");

        info.setAid(wxSetting.getString("houlang_aid"));
        info.setChannelId(channelId);
        info.setSite(site);
        info.setKey(key);
        // The listener must be in place before initSDK below, since initSDK reports through it.
        WXSDK.getInstance().setInitListener(new PInitListener() {
            @Override
            public void onInitSuccess(String msg) {
// 通知SDK层初始化成功
                if (initListener != null) {
                    initListener.onInitSuccess();
                }
            }

            @Override
            public void onInitFailure(String resultMsg) {
                // 通知SDK层初始化失败
                if (initListener != null) {
                    initListener.onInitFailure(resultMsg);
                }
            }
        });
        // Uses the Activity stored by init(activity, callback), not a parameter.
        WXSDK.getInstance().initSDK(currentActivity, info);
    }

    @Override
    public void onInitFailure(String resultMsg) {
        if (initListener != null) {
            initListener.onInitFailure(resultMsg);
        }
    }

    /**
     * Routes to the switch listener only when both a switch listener exists and a switch is
     * pending. Without a switch listener the result goes to the login listener and the pending
     * flag stays set.
     */
    @Override
    public void onLoginSuccess(WXUser user) {
// 如果正在切换账号，则首先调用切换回调，否则调用登录回调
        if (switchListener != null && switchingAccount) {
            switchingAccount = false;
            switchListener.onSwitchSuccess(user);
        } else {
            if (loginListener != null) {
                loginListener.onLoginSuccess(user);
                // The floating tool is shown only on the plain login path and only when a login
                // listener exists.
                WXSDK.getInstance().showFloatTool();
            }
        }
    }

    @Override
    public void onLoginFailure(String resultMsg) {
        // 如果正在切换账号，则首先调用切换回调，否则调用登录回调
        if (switchListener != null && switchingAccount) {
            // Clearing the flag first means a later login failure goes back to the login listener.
            switchingAccount = false;
            switchListener.onSwitchFailure(resultMsg);
        } else {
            if (loginListener != null) {
                loginListener.onLoginFailure(resultMsg);
            }
        }
    }

    @Override
    public void onLogoutSuccess() {
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        }
    }

    @Override
    public void onLogoutFailure(String resultMsg) {
        // 通知SDK层登出失败
        if (logoutListener != null) {
            logoutListener.onLogoutFailure(resultMsg);
        }
    }

    @Override
    public void onAccountLogout() {
        if (accountListener != null) {
            accountListener.onAccountLogout();
        }
    }

    @Override
    public void onSwitchSuccess(WXUser user) {
        if (switchListener != null) {
            switchListener.onSwitchSuccess(user);
        }
    }

    @Override
    public void onSwitchFailure(String resultMsg) {
        if (switchListener != null) {
            switchListener.onSwitchFailure(resultMsg);
        }
    }

    @Override
    public void onExitSuccess() {
        if (exitListener != null) {
            exitListener.onExitSuccess();
        }
    }

    @Override
    public void onGameExit() {
        if (exitListener != null) {
            exitListener.onGameExit();
        }
    }

    @Override
    public void onExitFailure(String resultMsg) {
        if (exitListener != null) {
            exitListener.onExitFailure(resultMsg);
        }
    }

    /**
     * The channel's payHandler is called even when no pay listener is registered.
     */
    @Override
    public void onPaySuccess(String orderId) {
        if (payListener != null) {
            payListener.onPaySuccess(orderId);
        }
        if (channel != null) {
            channel.payHandler(orderId);
        }
    }

    @Override
    public void onPayFailure(String resultMsg, String orderId) {
        if (payListener != null) {
            payListener.onPayFailure(resultMsg, orderId);
        }
    }
}

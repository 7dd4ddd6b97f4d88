/*
 * Public entry point of the platform SDK, kept as one lazily created instance. onCreate fetches a
 * remote JSON config and copies its server URLs into ApiUrls and SpTools. Only after that, and
 * only if the control center's settings report success, does it start WXControlCenter
 * initialization, first asking for READ_PHONE_STATE unless the permissions setting is "0". A
 * failed or unparsable fetch reports onInitFailure and shows a dialog whose OK button reruns
 * onCreate with the stored activity and listener. Login, pay, lifecycle and result calls pass
 * straight through to WXControlCenter.
 */
package com.wx.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.wx.common.tools.SpTools;
import com.wx.platform.api.ApiUrls;
import com.wx.platform.api.PayListener;
import com.wx.platform.api.SdkApi;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXBindCallListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.callback.WXShareListener;
import com.wx.platform.callback.WXSwitchListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.platform.utils.PermissionHelper;
import com.wx.platform.utils.WXHelper;
import com.wx.sdk.utils.PAlertManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXCommPlatform {
    private static WXCommPlatform instance = null;
    /**
     * The activity and listener hold the values from the latest onCreate call. fetchUrlConfig and
     * the retry dialog read them instead of taking parameters.
     */
    private Activity activity = null;
    private WXInitListener initListener = null;
    private WXCommPlatform() {
    }

    public static WXCommPlatform getInstance() {
        if (instance == null) {
            synchronized (WXCommPlatform.class) {
                if (instance == null) {
                    instance = new WXCommPlatform();
                }
            }
        }
        return instance;
    }

    public void onCreate(final Activity activity, final WXInitListener listener) {
        // init() and onCreate(activity) run on every call, including each retry from the
        // network-error dialog, before the config is fetched.
        WXControlCenter.getInstance().init();
        WXControlCenter.getInstance().onCreate(activity);
        // These fields must be set before fetchUrlConfig runs, because that method and its error
        // path read this.activity and initListener.
        this.activity = activity;
        this.initListener = listener;
        fetchUrlConfig(new ConfigCallback() {
            @Override
            public void onConfigLoaded() {
                WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
                // Without loaded settings init fails.
                if (wxSetting.isSuccessful()) {
                String permissions =  wxSetting.getString("permissions");
                // Only the exact string "0" skips the permission request; any other value leads to
                // requestPermissions.
                if ("0".equals(permissions)){
                    WXControlCenter.getInstance().init(activity, listener);
                }else {
                    // On denial the listener gets onInitFailure and WXControlCenter.init is not
                    // called; on grant, init proceeds as in the "0" branch.
                    PermissionHelper.getInstance().requestPermissions(activity, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onDenied() {
                            if (listener != null)
                                listener.onInitFailure("权限授权失败");
                        }

                        @Override
                        public void onGranted() {
                            WXControlCenter.getInstance().init(activity, listener);
                        }
                    }, Manifest.permission.READ_PHONE_STATE);
                }
                } else if (listener != null) {
                    listener.onInitFailure("初始化失败,参数错误");
                }
            }
        });
    }

    /**
     * The methods from here on forward their arguments unchanged to the WXControlCenter singleton.
     * onActivityResult and onRequestPermissionsResult also pass the result to PermissionHelper.
     */
    public void login(Activity activity, WXLoginListener listener) {
        WXControlCenter.getInstance().login(activity, listener);
    }

    public void pay(Activity activity, WXPayInfo payInfo, WXPayListener listener) {
        WXControlCenter.getInstance().pay(activity, payInfo, listener);
    }

    @Deprecated
    public void switchAccount(Activity activity, WXSwitchListener listener) {
        WXControlCenter.getInstance().switchAccount(activity, listener);
    }

    public void submitRoleData(Activity activity, SubmitData data) {
        WXControlCenter.getInstance().submitRoleData(activity, data);
    }

    public void logout(Activity activity, WXLogoutListener listener) {
        WXControlCenter.getInstance().logout(activity, listener);
    }

    public void exit(Activity activity, WXExitListener listener) {
        WXControlCenter.getInstance().exit(activity, listener);
    }

    public void share(Activity activity, String title, String content, String url, String imagePath, String imageUrl, WXShareListener listener) {
        WXControlCenter.getInstance().share(activity, title, content, url, imagePath, imageUrl, listener);
    }

    public void addAccountListener(WXAccountListener listener) {
        WXControlCenter.getInstance().addAccountListener(listener);
    }

    public void bind(WXBindCallListener wxBindCallListener) {
        WXControlCenter.getInstance().bind(wxBindCallListener);
    }

    public void authenticate(WXAuthenticateCallListener authenticateCallListener) {
        WXControlCenter.getInstance().authenticate(authenticateCallListener);
    }

    public void onStart(Activity activity) {
        WXControlCenter.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity) {
        WXControlCenter.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        WXControlCenter.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        WXControlCenter.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        WXControlCenter.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        WXControlCenter.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        WXControlCenter.getInstance().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        WXControlCenter.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        // The control center sees the result first and PermissionHelper second;
        // onRequestPermissionsResult uses the opposite order.
        PermissionHelper.getInstance().onActivityResult(activity,requestCode,resultCode,data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        WXControlCenter.getInstance().onConfigurationChanged(activity, newConfig);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        WXControlCenter.getInstance().onSaveInstanceState(activity, outState);
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        WXControlCenter.getInstance().onRestoreInstanceState(activity, savedInstanceState);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        // PermissionHelper gets the permission result before the control center does.
        PermissionHelper.getInstance().onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
        WXControlCenter.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
    //SDK配置拉取回调接口
    private interface ConfigCallback {
        void onConfigLoaded();
    }
    private void showNetworkError(Activity activity) {
        // Tapping OK retries the whole onCreate only when both stored fields are non-null. The
        // listener has already been told of failure by then, so one listener may see a failure
        // followed by the outcome of a later attempt.
        PAlertManager.showMessageOK(activity, "网络连接失败,请检查网络!", new PAlertManager.onClickListener() {
            @Override
            public void onClick() {
                if (initListener!=null&&WXCommPlatform.this.activity!=null){
                    onCreate(WXCommPlatform.this.activity,initListener);
                }
            }
        });


    }

    private void fetchUrlConfig( final ConfigCallback callback) {
        // The config address comes from WXHelper's config_url string, falling back to a fixed
        // default. The request goes through SdkApi.checkPayOrder, whose PayListener delivers the
        // raw response text.
        SdkApi.checkPayOrder(activity, WXHelper.getInstance().getString("config_url", "https://config.example/url.txt"), new PayListener() {
            @Override
            public void onSuccess( String response) {
                try {
                    // 解析最外层 JSON
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONObject and getString throw JSONException when a key is missing or has
                    // the wrong type. Because the ApiUrls fields are assigned only after all five
                    // reads succeed, a response missing, say, fcm_url leaves every ApiUrls field
                    // unchanged and takes the failure path.
                    JSONObject urlAddress = jsonObject.getJSONObject("url_address");

                    // 提取 URL 地址
                    String baseUrl = urlAddress.getString("general_url");
                    String reportUrlString = urlAddress.getString("rg_url");
                    String logUrlString = urlAddress.getString("data_url");
                    String secondaryUrlString = urlAddress.getString("platform_url");
                    // fcm_url is only persisted through SpTools; it is not assigned to any ApiUrls
                    // field.
                    String fcmUrlString = urlAddress.getString("fcm_url");
                    ApiUrls.baseUrl = baseUrl;
                    ApiUrls.secondaryUrl = secondaryUrlString;
                    ApiUrls.logUrl = logUrlString;
                    ApiUrls.reportUrl = reportUrlString;
                    // The URLs are stored under the same key names the JSON uses, so each value
                    // can be looked up later by its config name.
                    Map<String,String> maps = new HashMap<>();
                    maps.put("platform_url",secondaryUrlString);
                    maps.put("general_url",baseUrl);
                    maps.put("rg_url",reportUrlString);
                    maps.put("data_url",logUrlString);
                    maps.put("fcm_url",fcmUrlString);
                    SpTools.getInstance().putAll(maps);
                    // Called only after ApiUrls and storage are updated, so the init steps
                    // triggered from onConfigLoaded already see the new URLs.
                    callback.onConfigLoaded();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure is treated like a network failure: the retry dialog is shown
                    // and the listener is told at once, with no wait for the user's choice.
                    showNetworkError(activity);
                    if (initListener != null) {
                        initListener.onInitFailure("当前网络连接失败");
                    }
                }
            }

            @Override
            public void onFailure() {
                // Same handling as a parse error: the dialog offers a retry while onInitFailure is
                // reported immediately.
                showNetworkError(activity);
                if (initListener != null) {
                    initListener.onInitFailure("当前网络连接失败");
                }
            }

        });
    }
}

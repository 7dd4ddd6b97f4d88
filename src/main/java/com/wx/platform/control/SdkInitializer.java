/*
 * Routes app and activity lifecycle events and game role events from the host to a set of
 * third-party marketing, share and push plugins, using the settings held by WXControlCenter.
 * initSdks runs at Application startup and initialises each plugin only when every key it needs is
 * set to a value other than empty or "0". The Activity callbacks and report methods then forward
 * events to the plugin singletons. A single lazily created instance is shared through getInstance.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.wx.common.tools.LogTools;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXSetting;
import com.wx.platform.plugin.BaiduPlugin;
import com.wx.platform.plugin.GdtPlugin;
import com.wx.platform.plugin.PushPluginBridge;
import com.wx.platform.plugin.SharePlugin;
import com.wx.platform.plugin.TouTiaoPlugin;
import com.wx.platform.plugin.UcPlugin;

/**
 * SDK 初始化相关
 * 负责分发所有关于sdk相关的生命周期
 */
public class SdkInitializer {
    private static SdkInitializer instance = null;

    /**
     * Creates the single instance on the first call under the class lock; later calls return it
     * without taking the lock.
     */
    public static SdkInitializer getInstance() {
        if (instance == null) {
            synchronized (SdkInitializer.class) {
                if (instance == null)
                    instance = new SdkInitializer();
            }
        }
        return instance;
    }

    private SdkInitializer() {

    }

    /**
     * Reads the settings first and asks WXControlCenter to load its config when none are present.
     * It then initialises each plugin whose keys all pass isConfigValid: for example gdt_userId=0,
     * or a missing share_appSecret, skips that plugin entirely while the others still start.
     */
    public void initSdks(Application application) {
        WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
        if (!wxSetting.isSuccessful()) {
            initWxControl(application);
        }
        //GDT
        if (isConfigValid("gdt_userId", wxSetting) && isConfigValid("gdt_appSecretKey", wxSetting)) {
            GdtPlugin.getInstance().initApplication(application, wxSetting.getString("gdt_userId"), wxSetting.getString("gdt_appSecretKey"));
        }
        //分享
        if (isConfigValid("share_appKey", wxSetting) && isConfigValid("share_appSecret", wxSetting)) {
            SharePlugin.getInstance().initApplication(application, wxSetting.getString("share_appKey"), wxSetting.getString("share_appSecret"));
        }
        //推送
        if (isConfigValid("push_pushSecret", wxSetting)) {
            PushPluginBridge.getInstance().initApplication(application, wxSetting.getString("push_pushSecret"));
        }

        //UC
        if (isConfigValid("uc_appName", wxSetting) && isConfigValid("uc_appId", wxSetting)) {
            UcPlugin.getInstance().initApplication(application, wxSetting.getString("uc_appName"),
                    wxSetting.getString("uc_appId"));
        }
        //TouTiao
        if (isConfigValid("toutiao_appName", wxSetting) && isConfigValid("toutiao_appId", wxSetting)) {
            TouTiaoPlugin.getInstance().initApplication(application, wxSetting.getString("toutiao_appName"),
                    wxSetting.getString("toutiao_appId"));
        }
        //Baidu
        if (isConfigValid("baidu_appId", wxSetting) && isConfigValid("baidu_appSecret", wxSetting)) {
            BaiduPlugin.getInstance().initApplication(application, wxSetting.getString("baidu_appId"),
                    wxSetting.getString("baidu_appSecret"));
        }
    }

    /**
     * UC launch reporting is gated on the same two keys that initSdks checks before initialising
     * UcPlugin.
     */
    public void onInit(Activity activity) {
        WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
        //UC
        if (isConfigValid("uc_appName", wxSetting) && isConfigValid("uc_appId", wxSetting)) {
            UcPlugin.getInstance().reportLaunch();
        }
        // Any role data held by RoleDataReporter is flushed on every init, whatever the config
        // says.
        RoleDataReporter.getInstance().flush();
    }

    public void onCreate(Activity activity) {
        PushPluginBridge.getInstance().onCreate(activity);
    }

    /**
     * Dispatches on the type id. Entering a server goes to RoleDataReporter, creating a role
     * reports registration to several plugins and tags the push alias, and a level-up reports to
     * UC and Baidu; other types are ignored. Unlike initSdks, none of these calls are gated by
     * config checks.
     */
    public void submitRoleData(Activity activity, SubmitData submitData) {
        switch (submitData.getTypeId()) {
            case SubmitData.TYPEID_ENTER_SERVER:
                LogTools.e("Data", "submitRoleData;@type:SubmitData.TYPEID_ENTER_SERVER");
                RoleDataReporter.getInstance().reportRoleData(submitData);
                break;
            case SubmitData.TYPEID_CREATE_ROLE:
                LogTools.e("Data", "submitRoleData;@type:SubmitData.TYPEID_CREATE_ROLE");
                GdtPlugin.getInstance().reportRegister();
                // An empty SDK uid is replaced by "0", so the alias call always gets a non-empty
                // value.
                PushPluginBridge.getInstance().addAlias(activity, "UserId", (TextUtils.isEmpty(submitData.getSdkUid()) ? "0" : submitData.getSdkUid()));
                TouTiaoPlugin.getInstance().reportRegister();
                UcPlugin.getInstance().reportRegister();
                UcPlugin.getInstance().reportRole();
                BaiduPlugin.getInstance().reportRegister();
                BaiduPlugin.getInstance().reportRole();
                break;
            case SubmitData.TYPEID_LEVELUP:
                LogTools.e("Data", "submitRoleData;@type:SubmitData.TYPEID_LEVELUP");
                // Only UC receives the new role level; Baidu's upgrade report takes no arguments.
                UcPlugin.getInstance().reportUpgrade(submitData.getRoleLevel());
                BaiduPlugin.getInstance().reportUpgrade();
                break;
            default:
                break;
        }
    }

    /**
     * Forwards a purchase to four plugins and keeps no record of earlier calls, so calling it only
     * on the first payment is left to the caller.
     */
    public void onFirstPay() {
        GdtPlugin.getInstance().reportPurchase();
        TouTiaoPlugin.getInstance().reportPurchase();
        UcPlugin.getInstance().reportPay();
        BaiduPlugin.getInstance().reportPay();
    }

    /**
     * GDT and TouTiao both get resume events, but only TouTiao receives the matching pause in
     * onPause.
     */
    public void onResume(Activity activity) {
        GdtPlugin.getInstance().reportResume();
        TouTiaoPlugin.getInstance().reportResume(activity);
    }

    public void onPause(Activity activity) {
        TouTiaoPlugin.getInstance().reportPause(activity);
    }

    private void initWxControl(Context context) {
        WXControlCenter.getInstance().initConfig(context);
    }

    /**
     * A key counts as set only when its value is neither empty nor "0". Missing keys read as ""
     * from WXSetting, and a stored null also counts as empty, so both skip the plugin.
     */
    private boolean isConfigValid(String target, WXSetting wxSetting) {
        return !"0".equals(wxSetting.getString(target)) && !TextUtils.isEmpty(wxSetting.getString(target));
    }
}

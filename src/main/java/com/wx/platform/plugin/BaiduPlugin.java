/*
 * Optional bridge to a Baidu reporting module loaded by reflection, so the app runs whether or not
 * com.wx.baidu.WXBaidu is packaged. initApplication must run first, and the static flag turns on
 * only when its reflective call succeeds. Every report method returns at once while the flag is
 * off. Each report builds a new WXBaidu and invokes a no-argument method by name through
 * ReflectUtils, logging and swallowing any exception.
 */
package com.wx.platform.plugin;

import android.app.Application;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.ReflectUtils;

public class BaiduPlugin {

  private static BaiduPlugin instance = null;
  /**
   * Static, so the outcome of the last initApplication call governs all report methods; a later
   * failed init switches reporting off again.
   */
  private static boolean initialized = false;

  public static BaiduPlugin getInstance() {
    if (instance == null) {
      // The second null check inside the lock keeps a thread that waited here from making another
      // instance.
      synchronized (BaiduPlugin.class) {
        if (instance == null) {
          instance = new BaiduPlugin();
        }
      }
    }
    return instance;
  }
  
  private BaiduPlugin() {
  }
  
  
  public void initApplication(Application application, String appId, String appSecret) {
    LogTools.e("uc_action_plugin","baidu initApplication");
    try {
      Class[] paramsTypes = new Class[] {Application.class, String.class, String.class};
      Class  clazz = Class.forName("com.wx.baidu.WXBaidu");
      // Needs a public no-arg constructor; nothing is cached, so each call works on a fresh
      // object.
      Object wxBaidu = clazz.newInstance();
      ReflectUtils.invokeMethodByName("com.wx.baidu.WXBaidu", wxBaidu,
          "initApplication", paramsTypes, application, appId, appSecret);
      // Set only after the invoke returns without throwing.
      initialized = true;
    }catch (Exception e) {
      initialized = false;
      LogTools.e("uc_action_plugin","baidu plugin not found ignore error");
      LogTools.e("uc_action_plugin","error: " + e.getMessage());
    }
  }
  public void reportUpgrade() {
    // Until initialization succeeds the event is dropped without a log entry.
    if (!initialized) {
      return;
    }
    try {
      LogTools.e("uc_action_plugin","baidu onUpgradeEvent");
      Class[] paramsTypes = new Class[] {};
      Class  clazz = Class.forName("com.wx.baidu.WXBaidu");
      Object wxBaidu = clazz.newInstance();
      // Empty type and argument arrays describe a call with no parameters.
      Object[] paramsObjects = new Object[] {};
      ReflectUtils.invokeMethodByName("com.wx.baidu.WXBaidu", wxBaidu,
          "onUpgradeEvent", paramsTypes, paramsObjects);
    }catch (Exception e) {
      LogTools.e("uc_action_plugin","baidu plugin not found ignore error");
      LogTools.e("uc_action_plugin","error: " + e.getMessage());
    }
  }

  /**
   * Same pattern as reportUpgrade, targeting onRoleEVent.
   */
  public void reportRole() {
    if (!initialized) {
      return;
    }
    try {
      LogTools.e("uc_action_plugin","baidu onRoleEVent");
      Class[] paramsTypes = new Class[] {};
      Class  clazz = Class.forName("com.wx.baidu.WXBaidu");
      Object wxBaidu = clazz.newInstance();
      Object[] paramsObjects = new Object[] {};
      ReflectUtils.invokeMethodByName("com.wx.baidu.WXBaidu", wxBaidu,
          "onRoleEVent", paramsTypes, paramsObjects);
    }catch (Exception e) {
      LogTools.e("uc_action_plugin","baidu plugin not found ignore error");
      LogTools.e("uc_action_plugin","error: " + e.getMessage());
    }
  }

  public void reportRegister() {
    if (!initialized) {
      return;
    }
    try {
      LogTools.e("uc_action_plugin","baidu onRegisterEvent");
      Class[] paramsTypes = new Class[] {};
      Class  clazz = Class.forName("com.wx.baidu.WXBaidu");
      Object wxBaidu = clazz.newInstance();
      Object[] paramsObjects = new Object[] {};
      ReflectUtils.invokeMethodByName("com.wx.baidu.WXBaidu", wxBaidu,
          "onRegisterEvent", paramsTypes, paramsObjects);
    }catch (Exception e) {
      LogTools.e("uc_action_plugin","baidu plugin not found ignore error");
      LogTools.e("uc_action_plugin","error: " + e.getMessage());
    }
  }

  public void reportPay() {
    if (!initialized) {
      return;
    }
    try {
      LogTools.e("uc_action_plugin","baidu onPayEvent");
      Class[] paramsTypes = new Class[] {};
      Class  clazz = Class.forName("com.wx.baidu.WXBaidu");
      Object wxBaidu = clazz.newInstance();
      Object[] paramsObjects = new Object[] {};
      ReflectUtils.invokeMethodByName("com.wx.baidu.WXBaidu", wxBaidu,
          "onPayEvent", paramsTypes, paramsObjects);
    }catch (Exception e) {
      LogTools.e("uc_action_plugin","baidu plugin not found ignore error");
      LogTools.e("uc_action_plugin","error: " + e.getMessage());
    }
  }

  
}

/*
 * Optional bridge to a UC reporting module, reached through reflection on com.wx.uc.WXUc.
 * initApplication passes the Application, an app name and an app id to the module, and records
 * success in a static flag. Launch, upgrade, role, register and pay reports are dropped until that
 * flag is on. Each report builds a new WXUc and invokes one method by name; all take no arguments
 * except onUpgradeEvent, which takes the level string. Exceptions are logged under the
 * uc_action_plugin tag and swallowed, so a missing module does not interrupt the caller.
 */
package com.wx.platform.plugin;

import android.app.Application;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.ReflectUtils;

public class UcPlugin {

  private static UcPlugin instance = null;
  /**
   * Static, so the most recent initApplication result governs every report method.
   */
  private static boolean initialized = false;

  public static UcPlugin getInstance() {
    if (instance == null) {
      // The inner null check keeps a thread that waited on the lock from creating another
      // instance.
      synchronized (UcPlugin.class) {
        if (instance == null) {
          instance = new UcPlugin();
        }
      }
    }
    return instance;
  }

  private UcPlugin() {

  }

  /**
   * 初始化
   * @param application
   * @param appName
   * @param appId
   */
  public void initApplication(Application application, String appName, String appId) {
    LogTools.e("uc_action_plugin","uc initApplication");
    try {
      Class[] paramsTypes = new Class[] {Application.class, String.class, String.class};
      Class  clazz = Class.forName("com.wx.uc.WXUc");
      // Requires a public no-arg constructor; no reference is kept after the call.
      Object ucsdk = clazz.newInstance();
      ReflectUtils.invokeMethodByName("com.wx.uc.WXUc", ucsdk,
          "initApplication", paramsTypes, application, appName, appId);
      // Reached only when the reflective invoke returns without throwing.
      initialized = true;
    }catch (Exception e) {
      initialized = false;
      LogTools.e("uc_action_plugin","uc plugin not found ignore error");
      LogTools.e("uc_action_plugin","error: " + e.getMessage());
    }
  }


  /**
   * 启动
   */
  public void reportLaunch() {
    // Dropped without logging when initialization has not succeeded.
    if (!initialized) {
      return;
    }
    try {
      LogTools.e("uc_action_plugin","uc onLaunchApp");
      Class[] paramsTypes = new Class[] {};
      Class  clazz = Class.forName("com.wx.uc.WXUc");
      Object ucsdk = clazz.newInstance();
      Object[] paramsObjects = new Object[] {};
      ReflectUtils.invokeMethodByName("com.wx.uc.WXUc", ucsdk,
              "onLaunchApp", paramsTypes, paramsObjects);
    }catch (Exception e) {
      LogTools.e("uc_action_plugin","uc plugin not found ignore error");
      LogTools.e("uc_action_plugin","error: " + e.getMessage());
    }
  }

  /**
   * 更新
   */
  public void reportUpgrade(String level) {
    if (!initialized) {
      return;
    }
    try {
      LogTools.e("uc_action_plugin","uc onUpgradeEvent");
      // One String parameter type, matching the single level value in the argument array.
      Class[] paramsTypes = new Class[] {String.class};
      Class  clazz = Class.forName("com.wx.uc.WXUc");
      Object ucsdk = clazz.newInstance();
      // The level is passed through unchecked, so a null level reaches the module as null.
      Object[] paramsObjects = new Object[] {level};
      ReflectUtils.invokeMethodByName("com.wx.uc.WXUc", ucsdk,
          "onUpgradeEvent", paramsTypes, paramsObjects);
    }catch (Exception e) {
      LogTools.e("uc_action_plugin","uc plugin not found ignore error");
      LogTools.e("uc_action_plugin","error: " + e.getMessage());
    }
  }

  /**
   * 角色event
   */
  public void reportRole() {
    if (!initialized) {
      return;
    }
    try {
      LogTools.e("uc_action_plugin","uc onRoleEVent");
      Class[] paramsTypes = new Class[] {};
      // Same no-argument pattern as reportLaunch, targeting onRoleEVent.
      Class  clazz = Class.forName("com.wx.uc.WXUc");
      Object ucsdk = clazz.newInstance();
      Object[] paramsObjects = new Object[] {};
      ReflectUtils.invokeMethodByName("com.wx.uc.WXUc",ucsdk,
          "onRoleEVent", paramsTypes, paramsObjects);
    }catch (Exception e) {
      LogTools.e("uc_action_plugin","uc plugin not found ignore error");
      LogTools.e("uc_action_plugin","error: " + e.getMessage());
    }
  }


  /**
   * Invokes onRegisterEvent with no arguments once initialized.
   */
  public void reportRegister() {
    if (!initialized) {
      return;
    }
    try {
      LogTools.e("uc_action_plugin","uc onRegisterEvent");
      Class[] paramsTypes = new Class[] {};
      Class  clazz = Class.forName("com.wx.uc.WXUc");
      Object ucsdk = clazz.newInstance();
      Object[] paramsObjects = new Object[] {};
      ReflectUtils.invokeMethodByName("com.wx.uc.WXUc", ucsdk,
          "onRegisterEvent", paramsTypes, paramsObjects);
    }catch (Exception e) {
      LogTools.e("uc_action_plugin","uc plugin not found ignore error");
      LogTools.e("uc_action_plugin","error: " + e.getMessage());
    }
  }

  /**
   * Invokes onPayEvent with no arguments, so no payment details reach the module.
   */
  public void reportPay() {
    if (!initialized) {
      return;
    }
    try {
      LogTools.e("uc_action_plugin","uc onPayEvent");
      Class[] paramsTypes = new Class[] {};
      Class  clazz = Class.forName("com.wx.uc.WXUc");
      Object ucsdk = clazz.newInstance();
      Object[] paramsObjects = new Object[] {};
      ReflectUtils.invokeMethodByName("com.wx.uc.WXUc", ucsdk,
              "onPayEvent", paramsTypes, paramsObjects);
    }catch (Exception e) {
      LogTools.e("uc_action_plugin","uc plugin not found ignore error");
      LogTools.e("uc_action_plugin","error: " + e.getMessage());
    }
  }

}

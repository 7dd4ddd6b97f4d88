/*
 * Optional bridge to a TouTiao reporting module, loaded through reflection on com.wx.tt.WXTouTiao.
 * initApplication passes a Context, app name and app id to the module's initApplication, and turns
 * on a static flag only if that succeeds. Resume and pause forward the current Activity to
 * onResume and onPause. Register and purchase call setRegister and setPurchase with no arguments.
 * Every report returns early until the flag is on, creates a fresh module object per call, and
 * logs and swallows exceptions.
 */
package com.wx.platform.plugin;

import android.app.Activity;
import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.ReflectUtils;

public class TouTiaoPlugin {
  
  private static TouTiaoPlugin instance = null;
  /**
   * Static and shared by all report methods; each initApplication call overwrites it with its own
   * result.
   */
  private static boolean initialized = false;

  public static TouTiaoPlugin getInstance() {
    if (instance == null) {
      // The inner check stops a thread that waited on the lock from creating a second instance.
      synchronized (TouTiaoPlugin.class) {
        if (instance == null) {
          instance = new TouTiaoPlugin();
        }
      }
    }
    return instance;
  }
  
  private TouTiaoPlugin() {
    
  }
  
  public void initApplication(Context context, String appName, String appId) {
    LogTools.e("toutiao_action_plugin","toutiao initApplication");
    try {
      Class[] paramsTypes = new Class[] {Context.class, String.class, String.class};
      Class  clazz = Class.forName("com.wx.tt.WXTouTiao");
      // Requires a public no-arg constructor; the object is dropped after the call.
      Object toutiaoSdk = clazz.newInstance();
      ReflectUtils.invokeMethodByName("com.wx.tt.WXTouTiao", toutiaoSdk,
          "initApplication", paramsTypes, context, appName, appId);
      initialized = true;
    }catch (Exception e) {
      // Any failure leaves reporting disabled, so a missing module only produces log lines.
      initialized = false;
      LogTools.e("toutiao_action_plugin","toutiao plugin not found ignore error");
      LogTools.e("toutiao_action_plugin","error: " + e.getMessage());
    }
  }
  
  /**
   * Passes the Activity as the single argument of the module's onResume.
   */
  public void reportResume(Activity activity) {
    if (!initialized) {
      return;
    }
    try {
      LogTools.e("toutiao_action_plugin","toutiao resume");
      Class[] paramsTypes = new Class[] {Activity.class};
      Class  clazz = Class.forName("com.wx.tt.WXTouTiao");
      Object toutiaoSdk = clazz.newInstance();
      ReflectUtils.invokeMethodByName("com.wx.tt.WXTouTiao", toutiaoSdk,
          "onResume",paramsTypes, activity);
    }catch (Exception e) {
      LogTools.e("toutiao_action_plugin","toutiao plugin not found ignore error");
      LogTools.e("toutiao_action_plugin","error: " + e.getMessage());
    }
  }
  
  /**
   * Mirror of reportResume, invoking onPause with the same Activity argument.
   */
  public void reportPause(Activity activity) {
    if (!initialized) {
      return;
    }
    try {
      LogTools.e("toutiao_action_plugin","toutiao pause");
      Class[] paramsTypes = new Class[] {Activity.class};
      Class  clazz = Class.forName("com.wx.tt.WXTouTiao");
      Object toutiaoSdk = clazz.newInstance();
      ReflectUtils.invokeMethodByName("com.wx.tt.WXTouTiao", toutiaoSdk,
          "onPause", paramsTypes, activity);
    }catch (Exception e) {
      LogTools.e("toutiao_action_plugin","toutiao plugin not found ignore error");
      LogTools.e("toutiao_action_plugin","error: " + e.getMessage());
    }
  }
  
  public void reportRegister() {
    if (!initialized) {
      return;
    }
    try {
      LogTools.e("toutiao_action_plugin","toutiao register");
      // Empty type and argument arrays describe a call to setRegister with no parameters.
      Class[] paramsTypes = new Class[] {};
      Class  clazz = Class.forName("com.wx.tt.WXTouTiao");
      Object toutiaoSdk = clazz.newInstance();
      Object[] paramsObjects = {};
      ReflectUtils.invokeMethodByName("com.wx.tt.WXTouTiao", toutiaoSdk,
          "setRegister", paramsTypes, paramsObjects);
    }catch (Exception e) {
      LogTools.e("toutiao_action_plugin","toutiao plugin not found ignore error");
      LogTools.e("toutiao_action_plugin","error: " + e.getMessage());
    }
  }
  
  /**
   * Same as reportRegister but invokes setPurchase.
   */
  public void reportPurchase() {
    if (!initialized) {
      return;
    }
    try {
      LogTools.e("toutiao_action_plugin","toutiao purchase");
      Class[] paramsTypes = new Class[] {};
      Class  clazz = Class.forName("com.wx.tt.WXTouTiao");
      Object toutiaoSdk = clazz.newInstance();
      Object[] paramsObjects = {};
      ReflectUtils.invokeMethodByName("com.wx.tt.WXTouTiao", toutiaoSdk,
          "setPurchase", paramsTypes, paramsObjects);
    }catch (Exception e) {
      LogTools.e("toutiao_action_plugin","toutiao plugin not found ignore error");
      LogTools.e("toutiao_action_plugin","error: " + e.getMessage());
    }
  }

}

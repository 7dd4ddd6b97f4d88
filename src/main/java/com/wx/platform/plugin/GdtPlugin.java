/*
 * Optional bridge to a GDT reporting module, reached only through reflection on
 * com.wx.gdt.WXGdtSdk. initApplication invokes the module's initApplication with a Context and two
 * strings, and sets the static flag only on success. The resume, register and purchase reports do
 * nothing until then. Each call creates a fresh WXGdtSdk, invokes a no-argument method by name,
 * and logs and swallows any exception.
 */
package com.wx.platform.plugin;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.ReflectUtils;

public class GdtPlugin {

  private static GdtPlugin instance = null;
  /**
   * Shared by all report methods; a later failed initApplication turns reporting off again.
   */
  private static boolean initialized = false;
  
  public static GdtPlugin getInstance() {
    if (instance == null) {
      // The inner null check keeps a thread that waited on the lock from creating a second
      // instance.
      synchronized (GdtPlugin.class) {
        if (instance == null) {
          instance = new GdtPlugin();
        }
      }
    }
    return instance;
  }

  private GdtPlugin() {
    
  }
  
  public void initApplication(Context context, String appId, String appKey) {
    try {
      LogTools.e("gdt_action_plugin","gdt onCreate");
      Class[] paramsTypes = new Class[] {Context.class, String.class, String.class};
      Class  clazz = Class.forName("com.wx.gdt.WXGdtSdk");
      // Requires a public no-arg constructor; the object is not kept after the call.
      Object wxGdtSdk = clazz.newInstance();
      ReflectUtils.invokeMethodByName("com.wx.gdt.WXGdtSdk", wxGdtSdk,
              "initApplication", paramsTypes, context, appId, appKey);
      initialized = true;
    } catch (Exception e) {
      // Any failure, including a missing class, leaves reporting disabled and only adds log lines.
      initialized = false;
      LogTools.e("gdt_action_plugin","gdt plugin not found ignore error");
      LogTools.e("gdt_action_plugin","error: " + e.getMessage());
    }
  }
  
  public void reportResume() {
    // Silently skipped until initialization has succeeded.
    if (!initialized) {
      return;
    }
    try {
      LogTools.e("gdt_action_plugin","gdt resume");
      Class[] paramsTypes = {};
      Class  clazz = Class.forName("com.wx.gdt.WXGdtSdk");
      Object wxGdtSdk = clazz.newInstance();
      Object[] paramsObjects = {};
      ReflectUtils.invokeMethodByName("com.wx.gdt.WXGdtSdk", wxGdtSdk,
              "onResume", paramsTypes, paramsObjects);
    } catch (Exception e) {
      LogTools.e("gdt_action_plugin","gdt plugin not found ignore error");
      LogTools.e("gdt_action_plugin","error: " + e.getMessage());
    }
  }
  
  public void reportRegister() {
    if (!initialized) {
      return;
    }
    try {
      LogTools.e("gdt_action_plugin","gdt register");
      Class[] paramsTypes = {};
      Class  clazz = Class.forName("com.wx.gdt.WXGdtSdk");
      Object wxGdtSdk = clazz.newInstance();
      Object[] paramsObjects = {};
      ReflectUtils.invokeMethodByName("com.wx.gdt.WXGdtSdk", wxGdtSdk,
              "onRegister", paramsTypes, paramsObjects);
    } catch (Exception e) {
      LogTools.e("gdt_action_plugin","gdt plugin not found ignore error");
      LogTools.e("gdt_action_plugin","error: " + e.getMessage());
    }
  }
  
  /**
   * Calls onPurchase with no arguments, so no order details reach the module.
   */
  public void reportPurchase() {
    if (!initialized) {
      return;
    }
    try {
      LogTools.e("gdt_action_plugin","gdt puchase");
      Class[] paramsTypes = {};
      Class  clazz = Class.forName("com.wx.gdt.WXGdtSdk");
      Object wxGdtSdk = clazz.newInstance();
      Object[] paramsObjects = {};
      ReflectUtils.invokeMethodByName("com.wx.gdt.WXGdtSdk", wxGdtSdk,
              "onPurchase", paramsTypes, paramsObjects);
    } catch (Exception e) {
      LogTools.e("gdt_action_plugin","gdt plugin not found ignore error");
      LogTools.e("gdt_action_plugin","error: " + e.getMessage());
    }
  }
}

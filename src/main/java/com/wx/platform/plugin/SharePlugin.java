/*
 * Optional sharing bridge that drives com.wx.share.WXShare through reflection. initApplication
 * calls the module's onCreate and records success in a static flag. showShare then forwards all
 * share details and the listener to WXShare.showShare. When the module is missing or the call
 * throws, the listener is told the share succeeded with the value default, so callers still get a
 * completion.
 */
package com.wx.platform.plugin;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.callback.WXShareListener;
import com.wx.platform.utils.ReflectUtils;

public class SharePlugin {
  
  private static SharePlugin instance = null;
  
  /**
   * Set only by a successful onCreate call; it decides whether showShare reaches the module.
   */
  private static boolean initialized = false;

  public static SharePlugin getInstance() {
    if (instance == null) {
      synchronized (SharePlugin.class) {
        if (instance == null) {
          instance = new SharePlugin();
        }
      }
    }
    return instance;
  }

  private SharePlugin() {
    
  }
  
  public void initApplication(Context context, String appKey, String appSecret) {
    LogTools.e("share_action_plugin","分享 onCreate");
    try {
      Class[] paramsTypes = new Class[] {Context.class, String.class, String.class};
      Class  clazz = Class.forName("com.wx.share.WXShare");
      Object wxSharesdk = clazz.newInstance();
      ReflectUtils.invokeMethodByName("com.wx.share.WXShare", wxSharesdk,
          "onCreate", paramsTypes, context, appKey, appSecret);
      initialized = true;
    }catch (Exception e) {
      initialized = false;
      LogTools.e("share_action_plugin","share plugin not found ignore error");
      LogTools.e("share_action_plugin","error: " + e.getMessage());
    }
  }
  
  public void showShare(Context context, String title, String content,
                        String url, String imagePath, String imageUrl,
                        WXShareListener listener) {
    LogTools.e("share_action_plugin","开始分享 showShare");
    // Without the module the share is reported as a success with default, letting the caller's
    // flow continue.
    if (!initialized) {
      if (listener != null) {
        listener.onShareSuccess("default");
      }
      return;
    }
    try {
      // Seven types, matching the seven values passed below in the same order.
      Class[] paramsTypes = new Class[] {Context.class, String.class, String.class,
          String.class, String.class, String.class, WXShareListener.class};
      Class  clazz = Class.forName("com.wx.share.WXShare");
      Object wxSharesdk = clazz.newInstance();
      ReflectUtils.invokeMethodByName("com.wx.share.WXShare", wxSharesdk,
          "showShare",paramsTypes, context, title, content, url, imagePath, imageUrl, listener);
    }catch (Exception e) {
      // A failure during the reflective call is also reported as success with default after
      // logging.
      LogTools.e("share_action_plugin","share plugin not found ignore error");
      LogTools.e("share_action_plugin","error: " + e.getMessage());
      if (listener != null) {
        listener.onShareSuccess("default");
      }
    }
  }

}

package com.wx.platform.plugin;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.callback.WXShareListener;
import com.wx.platform.utils.ReflectUtils;

/**
 * Optional share bridge to com.wx.share.WXShare, reached by reflection.
 */
public class SharePlugin {
  
  private static SharePlugin instance = null;
  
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
  
  /**
   * initialized is set only when onCreate is invoked without error.
   */
  public void initApplication(Context context, String appId, String appKey) {
    LogTools.e("share_action_plugin","分享 onCreate");
    try {
      Class[] paramsTypes = new Class[] {Context.class, String.class, String.class};
      Class  clazz = Class.forName("com.wx.share.WXShare");
      Object wxSharesdk = clazz.newInstance();
      ReflectUtils.invokeMethodByName("com.wx.share.WXShare", wxSharesdk,
          "onCreate", paramsTypes, context, appId, appKey);
      initialized = true;
    }catch (Exception e) {
      initialized = false;
      LogTools.e("share_action_plugin","share plugin not found ignore error");
      if (e != null) {
        LogTools.e("share_action_plugin","error: " + e.getMessage());
      }
    }
  }
  
  public void showShare(Context context, String title, String text,
                        String imageUrl, String url, String site,
                        WXShareListener listener) {
    LogTools.e("share_action_plugin","开始分享 showShare");
    // Without the share class, the listener still receives onShareSuccess("default"), so callers
    // always get a result.
    if (initialized == false) {
      if (listener != null) {
        listener.onShareSuccess("default");
      }
      return;
    }
    try {
      Class[] paramsTypes = new Class[] {Context.class, String.class, String.class,
          String.class, String.class, String.class, WXShareListener.class};
      Class  clazz3 = Class.forName("com.wx.share.WXShare");
      // A new instance is created for each share.
      Object wxSharesdk2 = clazz3.newInstance();
      ReflectUtils.invokeMethodByName("com.wx.share.WXShare", wxSharesdk2,
          "showShare",paramsTypes, context, title, text, imageUrl, url, site, listener);
    }catch (Exception e) {
      LogTools.e("share_action_plugin","share plugin not found ignore error");
      if (e != null) {
        LogTools.e("share_action_plugin","error: " + e.getMessage());
      }
      // On a reflective failure, the listener also gets a success with "default" rather than an
      // error.
      if (listener != null) {
        listener.onShareSuccess("default");
      }
    }
  }

}

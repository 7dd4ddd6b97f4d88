/*
 * Calls an optional push plugin class, loaded by name at run time, so the app still runs when that
 * class is absent. initApplication must run first, because its outcome sets a shared static flag.
 * onCreate and addAlias do nothing while that flag is false. Each call loads the class, builds a
 * new object with its no-argument constructor and invokes the named method with matching parameter
 * types. Any exception is logged and swallowed rather than passed to the caller.
 */
package com.wx.platform.plugin;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.ReflectUtils;

/**
 * 推送插件调用类
 */
public class PushPluginBridge {

    private static final String TAG = "push_action_plugin";
    private static PushPluginBridge instance = null;
    /**
     * Static, so it is shared by every caller. It is true only after initApplication finished
     * without an exception, and it is set back to false by a later failed attempt.
     */
    private static boolean pluginReady=false;

    public static PushPluginBridge getInstance() {

        if (null == instance) {
            synchronized (PushPluginBridge.class) {
                if (null == instance) {
                    instance = new PushPluginBridge();
                }
            }
        }
        return instance;
    }


    public void initApplication(Context context,String appId) {
        try {
            LogTools.e(TAG, "push onCreate");
            // These types must list the same classes, in the same order, as the arguments given to
            // invokeMethodByName below.
            Class[] paramTypes = new Class[]{Context.class, String.class};

            String className = "com.wx.upush.WXPush";
            Class<?> pushClass = Class.forName(className);
            // A new plugin object is created for every call, so no plugin object is kept between
            // initApplication, onCreate and addAlias.
            Object wxPush = pushClass.newInstance();
            ReflectUtils.invokeMethodByName(className, wxPush, "initApplication", paramTypes, context,appId);
            // Reached only if loading, construction and the invoke all returned without throwing.
            pluginReady=true;
        } catch (Exception e) {
            LogTools.e(TAG, "push plugin not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
            pluginReady=false;
        }
    }

    public void onCreate(Context context) {
        // Skips the reflective call entirely when the plugin was not found or failed to
        // initialise.
        if(pluginReady){
            try {
                LogTools.e(TAG, "push onCreate");
                Class[] paramTypes = new Class[]{Context.class};

                String className = "com.wx.upush.WXPush";
                Class<?> pushClass = Class.forName(className);
                Object wxPush = pushClass.newInstance();
                ReflectUtils.invokeMethodByName(className, wxPush, "onCreate", paramTypes, context);
            } catch (Exception e) {
                LogTools.e(TAG, "push plugin not found ignore error");
                LogTools.e(TAG, "error: " + e.getMessage());
            }
        }
    }

    public void addAlias(Context context,String aliasType,String uid) {
        // Same guard as onCreate. Alias registration before a successful initApplication is
        // silently dropped, not queued.
        if(pluginReady){
            try {
                LogTools.e(TAG, "push addAlias");
                Class[] paramTypes = new Class[]{Context.class, String.class,String.class};

                String className = "com.wx.upush.WXPush";
                Class<?> pushClass = Class.forName(className);
                Object wxPush = pushClass.newInstance();
                ReflectUtils.invokeMethodByName(className, wxPush, "addAlias", paramTypes, context,aliasType,uid);
            } catch (Exception e) {
                LogTools.e(TAG, "push plugin not found ignore error");
                LogTools.e(TAG, "error: " + e.getMessage());
            }
        }
    }


}

/*
 * Application subclass that hands its lifecycle to a channel-specific IApplication created by
 * reflection. attachBaseContext first configures WXControlCenter with the base context, then loads
 * the channel class and forwards to it. onCreate and onConfigurationChanged forward to the same
 * object and do nothing extra when it is null. Android calls attachBaseContext before onCreate, so
 * the field is already set by then.
 */
package com.wx.platform;

import android.content.Context;
import android.content.res.Configuration;

import com.bun.miitmdid.core.JLibrary;
import com.wx.common.tools.LogTools;
import com.wx.platform.abs.IApplication;
import com.wx.platform.control.SdkInitializer;
import com.wx.platform.control.WXControlCenter;

public class WXApplication extends WXProxyApplication {
    private IApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        if (application != null) {
            LogTools.e("WXApplication", "onCreate");
            application.onCreate(this);
            // The plug-ins start only when a channel application loaded; otherwise they are
            // skipped entirely.
            SdkInitializer.getInstance().initSdks(this);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        initControlCenter(base);
        application = loadChannelApplication();
        if (application != null) {
            LogTools.e("WXApplication", "attachBaseContext");
            application.attachBaseContext(base);
        }
        try {
            // Any Exception from InitEntry is caught and ignored, so startup carries on.
            JLibrary.InitEntry(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (application != null) {
            LogTools.e("WXApplication", "onConfigurationChanged");
            application.onConfigurationChanged(newConfig);
        }
    }

    private IApplication loadChannelApplication() {
        IApplication application = null;
        try {
            // Any failure leaves the result null: the class is absent, it does not implement
            // IApplication, or it cannot be built with a no-arg constructor. A null result turns
            // off all forwarding and SDK initialization in onCreate.
            application = (IApplication) Class.forName("com.wx.channel.ChannelApplication").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return application;
    }

    private void initControlCenter(Context context) {
        WXControlCenter.getInstance().initConfig(context);
    }
}

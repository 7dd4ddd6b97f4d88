/*
 * Application lifecycle hooks a channel implements; ChannelApplication only logs in each one.
 */
package com.wx.platform.abs;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道Application的生命周期代理
 */
public interface IApplication {
    void onCreate(Application application);
    void attachBaseContext(Context base);
    void onConfigurationChanged(Configuration newConfig);
}

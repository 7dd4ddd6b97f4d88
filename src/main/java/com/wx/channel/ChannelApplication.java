/*
 * Implements the IApplication hooks with logging only. onCreate, attachBaseContext and
 * onConfigurationChanged each write one line under ChannelApplication and change no state, so
 * calling them in any order or more than once has no effect beyond the log.
 */
package com.wx.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.wx.common.tools.LogTools;
import com.wx.platform.abs.IApplication;

/**
 * 渠道Application：本渠道没有自己的SDK需要在Application里初始化
 */
public class ChannelApplication implements IApplication {
    private static final String TAG = "ChannelApplication";

    @Override
    public void onCreate(Application application) {
        LogTools.e(TAG, "onCreate");
    }

    @Override
    public void attachBaseContext(Context base) {
        LogTools.e(TAG, "attachBaseContext");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogTools.e(TAG, "onConfigurationChanged");
    }
}

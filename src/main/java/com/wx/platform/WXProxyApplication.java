package com.wx.platform;

import android.app.Application;

/**
 * Base of WXApplication; a game whose Application has its own base can extend WXApplication's
 * hooks through this class.
 */
public class WXProxyApplication extends Application {
}

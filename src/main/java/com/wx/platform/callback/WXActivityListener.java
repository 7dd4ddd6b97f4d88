/*
 * One method per Activity lifecycle callback. Each takes the Activity first and then the same
 * arguments as the framework callback, matching the calls ExampleGameActivity forwards to
 * WXCommPlatform. onCreate takes no Bundle, unlike Activity.onCreate.
 */
package com.wx.platform.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏Activity生命周期回调
 */
public interface WXActivityListener {
    void onCreate(Activity activity);
    void onStart(Activity activity);
    void onRestart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
    void onNewIntent(Activity activity, Intent intent);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onConfigurationChanged(Activity activity, Configuration newConfig);
    void onSaveInstanceState(Activity activity, Bundle outState);
    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}

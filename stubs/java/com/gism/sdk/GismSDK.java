// Stand-in for the UC (gism) ad-attribution SDK: records what it is told with android.util.Log.
package com.gism.sdk;

import android.util.Log;

public class GismSDK {
    private static final String TAG = "GismSDK";

    public static void init(GismConfig config) {
        Log.i(TAG, "init " + config.appId + " " + config.appName + " " + config.appChannel);
    }

    public static void onLaunchApp() {
        Log.i(TAG, "launch");
    }

    public static void onEvent(String event) {
        Log.i(TAG, "event " + event);
    }

    public static void onExitApp() {
        Log.i(TAG, "exit");
    }
}

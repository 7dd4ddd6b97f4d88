// Stand-in for Baidu's ad-attribution SDK: records what it is told with android.util.Log.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

public class BaiduAction {
    private static final String TAG = "BaiduAction";

    public static void init(Context context, String appId, String appSecret) {
        Log.i(TAG, "init " + appId);
    }

    public static void logAction(String action) {
        Log.i(TAG, "logAction " + action);
    }
}

// Stand-in for the push SDK: records what it is told with android.util.Log.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private static final String TAG = "PushAgent";

    public static void init(Context context, String secret) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void onAppStart(Context context) {
        Log.i(TAG, "onAppStart");
    }

    public static void addAlias(Context context, String alias, String type) {
        Log.i(TAG, "addAlias " + type + "=" + alias);
    }
}

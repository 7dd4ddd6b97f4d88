// Stand-in for the TouTiao (bytedance) game event reporter: records what it is told with
// android.util.Log.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        Log.i(AppLog.TAG, "register " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int count, String channel,
                                       String currency, boolean success, int amount) {
        // Logs three arguments only; the SDK reports every one.
        Log.i(AppLog.TAG, "purchase count=" + count + " success=" + success + " amount=" + amount);
    }
}

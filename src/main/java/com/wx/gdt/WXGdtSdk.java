/*
 * Wraps the GDTAction library behind one lazily created instance. initApplication passes the
 * action-set ID and secret key to GDTAction.init. onResume, onRegister and onPurchase each report
 * one fixed action name through GDTAction.logAction, and every call is logged at error level under
 * the gdt_action tag.
 */
package com.wx.gdt;

import android.content.Context;
import android.util.Log;

import com.qq.gdt.action.GDTAction;

public class WXGdtSdk {
    private static WXGdtSdk instance = null;
    private static final String TAG = "gdt_action";

    public static WXGdtSdk getInstance() {
        if (instance == null) {
            synchronized (WXGdtSdk.class) {
                if (instance == null) {
                    instance = new WXGdtSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 GDTAction
     */
     public void initApplication(Context context, String yourUserActionSetID, String yourAppSecretKey) {
        GDTAction.init(context,yourUserActionSetID, yourAppSecretKey);
        // Only the action-set ID goes into the log, not the secret key.
        Log.e(TAG,"执行 GDTAction.init,UserActionSetID="+yourUserActionSetID);
    }

    /**
     * 上报 START_APP 行为
     */
    public void onResume() {
        // Nothing here limits repeats, so each call reports another START_APP action.
        GDTAction.logAction("START_APP");
        Log.e(TAG,"执行 GDTAction.logAction(ActionType.START_APP)");
    }

    /**
     * 上报 REGISTER 行为
     */
    public void onRegister() {
        GDTAction.logAction("REGISTER");
        Log.e(TAG,"执行 GDTAction.logAction(ActionType.REGISTER)");
    }

    /**
     * 上报 PURCHASE 行为
     */
    public void onPurchase() {
        GDTAction.logAction("PURCHASE");
        Log.e(TAG,"执行 GDTAction.logAction(ActionType.PURCHASE)");
    }

}

/*
 * Holds at most one SubmitData and sends it through SdkApi.reportLoginLog once
 * WXControlCenter.currentActivity is set. reportRoleData stores the data and flushes at once if an
 * activity exists; otherwise the data waits for a later flush call.
 */
package com.wx.platform.control;

import com.wx.common.tools.LogTools;
import com.wx.platform.api.SdkApi;
import com.wx.platform.model.SubmitData;

/**
 * 登录日志上报：没有当前Activity时先保存，等下一次flush再发送
 */
public class RoleDataReporter {
    private static RoleDataReporter instance = null;
    private SubmitData pending = null;

    private RoleDataReporter() {
    }

    public static RoleDataReporter getInstance() {
        if (instance == null) {
            synchronized (RoleDataReporter.class) {
                if (instance == null) {
                    instance = new RoleDataReporter();
                }
            }
        }
        return instance;
    }

    public void reportRoleData(SubmitData submitData) {
        // Overwrites any earlier unsent data, so only the newest report survives.
        pending = submitData;
        if (WXControlCenter.currentActivity != null) {
            flush();
        }
    }

    public void flush() {
        if (pending == null) {
            return;
        }
        LogTools.e("Data", "reportLoginLog " + pending.getRoleId());
        SdkApi.reportLoginLog(pending);
        // Cleared after sending, so a repeated flush does not send the same data twice.
        pending = null;
    }
}

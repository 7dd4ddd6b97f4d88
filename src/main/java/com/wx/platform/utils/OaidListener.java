/*
 * Requests the device's OAID through the MdidSdkHelper identifier library and hands the result to
 * an OaidCallback. requestOaid starts the library with this object as its listener and logs the
 * known failure codes. The library later calls OnSupport, which delivers the identifier, or an
 * empty string when none is available.
 */
package com.wx.platform.utils;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.wx.common.tools.LogTools;

public class OaidListener implements IIdentifierListener {
    private OaidCallback callback;

    public OaidListener(OaidCallback callback) {
        this.callback = callback;
    }

    public void requestOaid(Context context) {
        // Only the five listed return codes are logged; any other code passes without a log line.
        int code = initMdidSdk(context);
        if (code == 1008612) {
            LogTools.e("msa_action", "Error: 不支持的设备");
        } else if (code == 1008613) {
            LogTools.e("msa_action", "Error: 加载配置文件出错");
        } else if (code == 1008611) {
            LogTools.e("msa_action", "Error: 不支持的设备厂商");
        } else if (code == 1008614) {
            LogTools.e("msa_action", "Error: 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (code == 1008615) {
            LogTools.e("msa_action", "Error: 反射调用出错");
        }
    }

    private int initMdidSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    /**
     * The supplier is shut down right after its OAID is read. An unsupported device or a null
     * supplier yields "", so the callback fires in both cases as long as one was given.
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        LogTools.e("msa_action", "isSupport: " + isSupport + ";IdSupplier: " + supplier);
        if (supplier != null && isSupport) {
            String oaid = supplier.getOAID();
            supplier.shutDown();
            if (callback != null)
                callback.onOaidResult(oaid);
        } else {
            if (callback != null)
                callback.onOaidResult("");
        }
    }

    public interface OaidCallback {
        void onOaidResult(String oaid);
    }
}

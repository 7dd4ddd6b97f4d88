/*
 * Gives read access to SDK configuration from three places: manifest meta-data, the WXSetting held
 * by WXControlCenter, and its own cached map read straight from wxsdk.ini through ConfigLoader.
 * The cached map is separate from WXControlCenter's settings and stays null until getParameters
 * loads it.
 */
package com.wx.platform.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXSetting;

import java.util.Map;

public class WXHelper {
    private Map<String, String> parameters = null;
    private static WXHelper instance = null;

    private WXHelper() {
    }

    public static WXHelper getInstance() {
        if (instance == null) {
            synchronized (WXHelper.class) {
                if (instance == null) {
                    instance = new WXHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The cast to T is unchecked, so a type mismatch surfaces as a ClassCastException where the
     * caller uses the result. A missing key, missing meta-data or a failed lookup gives null.
     */
    public static <T> T getMetaDataValue(Context context, String name) {
        Object value = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (info != null) {
                Bundle metaData = info.metaData;
                if (metaData != null) {
                    value = metaData.get(name);
                    if (value != null) {
                        return (T) value;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("WXHelper", "Could not read the name in the manifest file.");

        }
        return null;
    }

    /**
     * 获取aid
     */
    public String getAid(Context ctx) {
        return WXControlCenter.getInstance().getWxSetting().getString(WXSetting.HOULANG_AID);
    }

    /**
     * 获取aid
     */
    public String getAid() {
        return WXControlCenter.getInstance().getWxSetting().getString(WXSetting.HOULANG_AID);
    }

    /**
     * def is used only when the key is absent. A key present with an empty value returns "" here
     * and 0 from getInt, and a non-numeric value makes getInt throw.
     */
    public String getString(String key, String def) {
        WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
        return wxSetting.containsKey(key) ?
                wxSetting.getString(key) :
                def;
    }

    public int getInt(String key, int def) {
        WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
        return wxSetting.containsKey(key) ?
                wxSetting.getInt(key) :
                def;
    }

    /**
     * Loads the settings of wxsdk.ini on the first call and keeps them for getMap().
     */
    public Map<String, String> getParameters(Context context) {
        // A null or empty cached map triggers another file read, so a missing file is read again
        // on each call.
        if (parameters != null && parameters.size() > 0) {
            return parameters;
        } else {
            parameters = ConfigLoader.getInstance().readProperties(context, "wxsdk.ini");
            return parameters;
        }
    }

    /**
     * Returns null until getParameters has loaded the file.
     */
    public Map<String, String> getMap() {
        return parameters;
    }
}

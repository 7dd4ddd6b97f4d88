/*
 * Holds the SDK's string key/value settings in a private map and offers typed reads over it.
 * Missing keys read as an empty string, 0 or false, and isSuccessful reports whether any setting
 * was loaded at all. The constants name the keys that other classes look up.
 */
package com.wx.platform.model;

import android.text.TextUtils;

import com.wx.common.tools.LogTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置类
 */
public class WXSetting {
    public static final String TAG = "WXSetting";
    public static final String SITE = "site";
    public static final String CHANNEL_NAME = "platform";
    public static final String CHANNEL_ID = "channel";

    public static final String COLOR = "color";
    public static final String PERMISSIONS = "permissions";
    public static final String IS_LOW_VERSION = "low";

    public static final String HOULANG_AID = "houlang_aid";
    public static final String HOULANG_KEY = "houlang_key";
    public static final String HOULANG_SITE = "houlang_site";

    public static final String TIME = "time";
    public static final String ADDRESS = "address";
    public static final String KEY = "key";

    public static final String PUBLIC = "PUBLIC";

    /**
     * Entries passed to the constructor are copied in, so later changes to the caller's map do not
     * reach this object.
     */
    private Map<String, String> configs = new HashMap<String, String>();

    /**
     * The map is still empty here, so this printout always logs the empty-settings message.
     */
    public WXSetting() {
        toPrintln();
    }

    public WXSetting(Map<String, String> configs) {
        if (configs != null) {
            this.configs.putAll(configs);
        }
    }

    /**
     * True once any entry exists, whatever its value; a missing or empty file yields false.
     */
    public boolean isSuccessful() {
        return configs.size() > 0;
    }

    public WXSetting putString(String name, String value) {
        configs.put(name, value);
        return this;
    }

    public boolean containsKey(String key) {
        return configs.containsKey(key);
    }

    /**
     * A missing key gives "", but a key stored with a null value through putString gives null.
     */
    public String getString(String key) {
        return containsKey(key) ? configs.get(key) : "";
    }

    /**
     * An empty or missing value gives 0; a non-numeric value such as "abc" throws
     * NumberFormatException.
     */
    public int getInt(String key) {
        String value = getString(key);
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    /**
     * Only the text "true", in any letter case, gives true; anything else, including a missing
     * key, gives false.
     */
    public boolean getBoolean(String key) {
        String value = getString(key);
        return !TextUtils.isEmpty(value) && Boolean.parseBoolean(value);
    }

    public void toPrintln() {
        if (configs.size() <= 0) {
            LogTools.e(TAG, "wxSetting value = null");
            return;
        }
        for (Map.Entry<String, String> entry : configs.entrySet()) {
            LogTools.e(TAG, entry.getKey() + "=" + entry.getValue());
        }
    }

    /**
     * Falls back to a fixed default only when the key is absent; a present but empty value is
     * returned as is.
     */
    public String getChannelId() {
        return containsKey(CHANNEL_ID) ? configs.get(CHANNEL_ID) : "116";
    }

    public String getChannelName() {
        return containsKey(CHANNEL_NAME) ? configs.get(CHANNEL_NAME) : "wx";
    }
}

/*
 * Lazily created singleton wrapping the private SharedPreferences file named wxsdk. init must run
 * before any read or write, because sp stays null until then and every accessor uses it directly.
 * Writes go through apply, so they change memory at once and reach disk in the background.
 */
package com.wx.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SDK的本地存储，SharedPreferences "wxsdk"
 */
public class SpTools {
    private static SpTools instance = null;
    /**
     * Set only by init; calling init again replaces it with the same file.
     */
    private SharedPreferences sp;

    private SpTools() {
    }

    public static SpTools getInstance() {
        if (instance == null) {
            synchronized (SpTools.class) {
                if (instance == null) {
                    instance = new SpTools();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        sp = context.getSharedPreferences("wxsdk", Context.MODE_PRIVATE);
    }

    public void putAll(Map<String, String> values) {
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public boolean getBoolean(String key) {
        // An absent key reads as false.
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        // An absent key reads as an empty string.
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}

/*
 * Reads a properties-format file from the app's assets as UTF-8 into a map of trimmed keys and
 * values, and wraps the contents of wxsdk.ini in a WXSetting. Any failure while opening or parsing
 * is printed and turns into a null map, which WXSetting's constructor treats as no settings.
 */
package com.wx.platform.utils;

import android.content.Context;

import com.wx.platform.model.WXSetting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Assets配置文件加载类
 */
public class ConfigLoader {

    private static ConfigLoader instance = null;
    private ConfigLoader(){

    }

    public static ConfigLoader getInstance(){
        if (instance == null){
            synchronized (ConfigLoader.class){
                if (instance == null){
                    instance = new ConfigLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 加载wxsdk.ini文件中的相关配置
     */
    public WXSetting loadWxSetting(Context context){
        // A missing or unreadable file gives a WXSetting whose isSuccessful is false rather than
        // an exception.
        return new WXSetting(this.readProperties( context, "wxsdk.ini"));
    }

    /**
     * 读取配置文件返回配置map集合
     */
    public Map<String ,String > readProperties(Context context,String fileName) {
        BufferedReader bf = null;
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(context.getAssets().open(fileName), "utf-8");
            bf = new BufferedReader(isr);
            Properties properties = new Properties();
            // Properties parses comments, escapes and key=value or key:value lines; reading
            // through a UTF-8 reader keeps non-ASCII values intact.
            properties.load(bf);
            Map<String ,String > map = new HashMap<>();
            for(String name : properties.stringPropertyNames())
            {
                String key = name.trim();
                // Values are trimmed, so a line like "key = abc " stores "abc".
                String value = properties.getProperty(key).trim();
                // If two names trim to the same key, whichever is seen first is kept.
                if(!map.containsKey(key)) {
                    map.put(key, value);
                }
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (isr != null && bf != null) {
                try {
                    isr.close();
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, so callers must cope with a null map.
        return null;
    }
}

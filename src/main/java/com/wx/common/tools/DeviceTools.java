/*
 * Static getters that read device, build, display and network facts as strings. getDeviceId,
 * getGameVersion, getNetworkType and getMac fall back to a fixed string, empty or "none", when the
 * data is unavailable, so callers get text instead of null or an exception.
 */
package com.wx.common.tools;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息，用于日志上报
 */
public class DeviceTools {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can come back null, and an empty string is returned then.
        return id == null ? "" : id;
    }

    public static String getGameVersion(Context context) {
        try {
            // Any failure, such as the package not being found, gives an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModelType() {
        // Build.TYPE is the build variant, such as user or userdebug.
        return Build.TYPE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getResolution(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the default display's size in pixels, giving for example "1080x1920".
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service, no active network and a network that is not connected
        // all give "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Only TYPE_WIFI gives "wifi"; any other connected type, Ethernet included, is reported as
        // "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Only the interface named wlan0 that has a non-empty hardware address is used;
                // all others are skipped.
                if (mac == null || mac.length == 0 || !"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two upper-case hex digits plus a colon. A byte of -1
                    // prints as FF because the formatter treats a negative byte as unsigned.
                    sb.append(String.format("%02X:", b));
                }
                // Drops the trailing colon, so bytes 0x0A and 0x1B give "0A:1B".
                return sb.substring(0, sb.length() - 1);
            }
        } catch (Exception e) {
            // Errors are logged and fall through to the empty-string result.
            LogTools.e("DeviceTools", "mac: " + e.getMessage());
        }
        return "";
    }
}

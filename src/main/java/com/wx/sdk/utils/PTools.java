/*
 * Static helpers that check account text against mail and mobile patterns and look up resource ids
 * by name.
 */
package com.wx.sdk.utils;

import android.content.Context;

import java.util.regex.Pattern;

public class PTools {
    private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * A 1, then 3 to 9, then nine more digits: 13800138000 passes, 12800138000 fails.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean checkMailBox(String account) {
        return account != null && MAIL.matcher(account).matches();
    }

    /**
     * 11-digit mainland mobile number.
     */
    public static boolean checkPhoneNumber(String account) {
        return account != null && PHONE.matcher(account).matches();
    }

    public static int getResId(Context context, String type, String name) {
        // Returns 0 when no resource of that type and name exists in the app's package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

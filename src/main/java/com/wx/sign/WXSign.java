/*
 * Builds a lowercase hex MD5 of site, key and time joined in that order, and returns empty text if
 * hashing fails.
 */
package com.wx.sign;

import java.security.MessageDigest;

/**
 * Session check signature: MD5 hex over site + key + time.
 */
public class WXSign {

    public static String getSign(String site, String key, String time) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((site + key + time).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // OR with 0x100 forces three hex digits, so substring(1) keeps two with any
                // leading zero: byte 0x0a gives "10a", then "0a".
                sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
